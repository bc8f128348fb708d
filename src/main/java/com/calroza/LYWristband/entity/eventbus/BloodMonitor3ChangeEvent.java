package com.calroza.LYWristband.entity.eventbus;

/**
 * EventBus event: the measure mode settings of a device were changed.
 */
public class BloodMonitor3ChangeEvent {
}
