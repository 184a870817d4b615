// Stand-in for RongCloud IMLib's MessageContent: the base of every message body. In this in-process
// stand-in bodies are handed over as objects, so nothing is encoded.
package io.rong.imlib.model;

public abstract class MessageContent {
}
