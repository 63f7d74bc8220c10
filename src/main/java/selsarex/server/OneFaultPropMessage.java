package selsarex.server;

import selsarex.common.Host;
import selsarex.common.Message;

/**
   A PropMessage whose every step is acknowledged, so that a server
   that fails after taking it is passed over and the message still
   goes on.
 */
public class OneFaultPropMessage extends PropMessage
{
  /**
     Creates the message m to be handed on along the servers hosts.
   */
  public OneFaultPropMessage(Host[] hosts, Message m)
  {
    super(hosts, m);
  }
}
