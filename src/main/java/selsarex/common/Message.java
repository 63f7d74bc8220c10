package selsarex.common;

import java.io.Serializable;

/**
   Anything that servers and clients send each other.
 */
public abstract class Message implements Serializable
{
}
