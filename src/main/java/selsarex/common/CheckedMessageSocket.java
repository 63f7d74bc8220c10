package selsarex.common;

import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
   A connection that Messages are sent and received over.  Anything
   received that is not a Message is an IOException.
 */
public class CheckedMessageSocket implements Closeable
{
  //The connection to the peer.
  Socket socket;
  //Stream the messages are sent on.
  ObjectOutputStream out;
  //Stream the messages are received on, made on the first receive
  //so that a peer that only sends never waits.
  ObjectInputStream in;


  /**
     Sends the message m.
   */
  public void send(Message m) throws IOException
  {
    out.writeObject(m);
    out.flush();
  }


  /**
     Waits for the next message and returns it.
   */
  public Message receive() throws IOException
  {
    Object received;
    if (in == null) {
      in = new ObjectInputStream(socket.getInputStream());
    }
    try {
      received = in.readObject();
    } catch (ClassNotFoundException cnfe) {
      throw new IOException("Received an unknown class: " + cnfe.getMessage());
    }
    if ((received instanceof Message) == false) {
      throw new IOException("Received an object that is not a Message.");
    }

    return ((Message)received);
  }


  /**
     Closes the connection.
   */
  public void close() throws IOException
  {
    socket.close();
  }


  /**
     Connects to the host h.
   */
  public CheckedMessageSocket(Host h) throws IOException
  {
    this(new Socket(h.getAddress(), h.getPort()));
  }


  /**
     Wraps the connection s, accepted or made.
   */
  public CheckedMessageSocket(Socket s) throws IOException
  {
    socket = s;
    out = new ObjectOutputStream(socket.getOutputStream());
    out.flush();
  }
}
