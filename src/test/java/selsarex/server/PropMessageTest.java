package selsarex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import selsarex.common.Ack;
import selsarex.common.Host;

/**
   The marking that decides where a propagation goes next.
 */
public class PropMessageTest
{
  @Test
  public void theNextServerIsTheFirstUnmarkedInChainOrder()
  {
    Host a = new Host("127.0.0.1", 1), b = new Host("127.0.0.1", 2), c = new Host("127.0.0.1", 3);
    PropMessage m = new PropMessage(new Host[] {a, b, a, c}, new Ack());
    assertEquals(a, m.getUnmarked());

    //a host not listed marks nothing
    m.markServer(new Host("127.0.0.2", 1));
    assertEquals(a, m.getUnmarked());

    //an equal host marks every place it is listed in
    m.markServer(new Host("127.0.0.1:1"));
    assertEquals(b, m.getUnmarked());
    m.markServer(b);
    assertEquals(c, m.getUnmarked());
    m.markServer(c);
    assertNull(m.getUnmarked());
  }
}
