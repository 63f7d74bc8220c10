package selsarex.common;

/**
   Tells the sender of a fault-tolerant propagation that its message was handed on.
 */
public class Ack extends Message
{
}
