package com.calroza.LYWristband.entity.eventbus;

/**
 * EventBus event: new messages were read, so unread marks must be refreshed.
 */
public class MessageNewReadEvent {
}
