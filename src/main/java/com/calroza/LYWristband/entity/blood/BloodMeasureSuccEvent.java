package com.calroza.LYWristband.entity.blood;

/**
 * EventBus event: a blood pressure measurement finished.
 */
public class BloodMeasureSuccEvent {
}
