package selsarex.server;

import java.io.IOException;
import java.util.Enumeration;

import selsarex.common.Ack;
import selsarex.common.CheckedMessageSocket;
import selsarex.common.ErrorHandler;
import selsarex.common.Host;
import selsarex.common.Message;
import selsarex.common.MessageSender;
import selsarex.common.ServerGoingDown;
import selsarex.common.ServerListFile;
import selsarex.common.Vector;
import selsarex.common.log.AppLog;

/**
   Maintains the current list of servers and
   is responsible for message propagation and maintenance
   of the list of servers in the propagation chain.
 */
public class ServerPropagator extends MessageSender
{
  //Vector of class Host that holds our list of servers.
  Vector hostVector;
  //Our current local host.
  Host self;
  //A pointer to our parent server so that its local address
  //can be used when a dead server is discovered during
  //a propagation attempt.
  Server parent;
  //File in which to write the up-to-date prop chain information.
  ServerListFile sListFile;


  /**
     Adds a new server to our list of servers
     in the propagation chain.
     Calls writeHostsToFile to backup the list to
     ServerListFile.
   */
  public synchronized void addServer(Host h)
  {
    // Duplicates are detected with Host.equals, so a host already listed is not appended again and
    // the backup file is not rewritten.
    boolean inList = false;
    Enumeration e = hostVector.elements();
    while (e.hasMoreElements() && inList == false) {
      if (h.equals(e.nextElement())) {
        inList = true;
      }
    }

    if (inList == false) {
      hostVector.addElement(h);

      //back up the file after adding each server,
      //so we have the most up-to-date server list on disk
      sListFile.writeHostsToFile(getHostArray());

      AppLog.info("Adding server to prop chain: " + h.toString());
    } else {
      AppLog.info("Server already in prop chain: " + h.toString());
    }

    return;
  }


  /**
     Adds an entire list of servers from Vector v.
   */
  public synchronized void addServer(Vector v)
  {
    // Each host goes through the single-host add, so duplicates are skipped and the backup file is
    // rewritten once per newly added host. This lock is held for the whole loop, so other adds and
    // removals wait until the list is done.
    Enumeration e = v.elements();
    while (e.hasMoreElements()) {
      addServer((Host)e.nextElement());
    }

    return;
  }


  /**
     Removes a server from our list of servers in the prop chain.
     Calls writeHostsToFile to backup the list to
     ServerListFile.
  */
  public synchronized void removeServer(Host remove)
  {
    // Removing a host that is not listed leaves the vector unchanged, but the backup file is still
    // rewritten and the removal still logged.
    hostVector.removeElement(remove);

    //back up the file after removing each server,
    //so we have the most up-to-date server list on disk
    sListFile.writeHostsToFile(getHostArray());

    AppLog.info("Removing server from prop chain " + remove.toString());

    return;
  }


  /**
     Returns the private member vector, hostVector
   */
  public synchronized Vector getHostVector()
  {
    // This is the same vector the other methods edit, not a copy.
    return (hostVector);
  }


  /**
     Propagate a message contained in a PropMessage object
     and sent from the local object.
   */
  public void propagateMessage(PropMessage message)
  {
    boolean done = false;
    AppLog.info("Trying to propagate: " + message.getMessage().toString());
    Host lastDest;
    // Marking ourselves first keeps the message from being sent back to this server.
    message.markServer(self);

    //Use the marking scheme to propagate the message
    //until something is not marked, but while persisting
    //if necessary in its search for the next recipient.
    //Don't propagate to servers that aren't in our vector of
    //good hosts.
    while (done == false) {
      // Every pass that doesn't end the loop marks lastDest, which is what moves the search on to
      // another host.
      lastDest = message.getUnmarked();
      if (lastDest != null) {
        if (hostVector.contains(lastDest)) {
          // The loop stops at the first host that accepts the message; only one recipient is sent
          // to from here.
          if (sendMessage(message, lastDest) == true) {
            done = true;
            AppLog.info("Propagated successfully to " + lastDest.toString(), true);
          } else {
            AppLog.warning("Message WAS NOT propagated successfully to " +
                           lastDest.toString(), true);

            //Remove the dead server from the prop chain and queue a
            //ServerGoingDown message to ourselves so that the death
            //gets reported like any other server message.
            removeServer(lastDest);
            AppLog.info("Sending message to self about dead server.");
            // The return value is not checked; the dead host is already out of the list whichever
            // way this send goes.
            sendMessage(new ServerGoingDown(lastDest),
                        parent.getLocalAddress());

            //retopologize and reattempt.
            message.markServer(lastDest);
          }
        } else { //the most likely bad-host case
          AppLog.warning("Host listed in a prop message list that isn't " +
                         "in our live server list: " + lastDest);

          //mark the server as visited so that we don't try to send
          //to it again.
          message.markServer(lastDest);
        }
      } else {
        AppLog.info("No hosts left to propagate message to: " +
                    message.getMessage().getClass().toString(), true);
        done = true;
      }
    }

    return;
  }


  /**
   Propagate a message contained in a OneFaultPropMessage object
   and sent from the local object.

   Param sendChannel is the channel through which the server sent this
   1-fault tolerant propagated message to us.  We need to send an Ack back
   over this channel once we successfully propagate it.
   */
  public void faultTolerantPropagateMessage(OneFaultPropMessage message,
                                            CheckedMessageSocket sendChannel)
  {
    boolean sent = false;
    boolean receivedAck = false;
    //whether the message went out and an Ack must be awaited
    boolean expectAck = true;
    AppLog.info("Trying to one-fault-tolerant propagate: " +
                message.getMessage().toString());
    Host lastDest = null;
    CheckedMessageSocket sendSocket = null;
    // Marking ourselves first keeps the message from being sent back to this server.
    message.markServer(self);

    //Use the marking scheme to propagate the message
    //until something is not marked, but while persisting
    //if necessary in its search for the next recipient.
    //Don't propagate to servers that aren't in our vector of
    //good hosts.
    while (sent == false) {
      lastDest = message.getUnmarked();
      if (lastDest != null) {
        if (hostVector.contains(lastDest)) {

          try {
            //The socket of the last attempt is closed before another is opened.
            if (sendSocket != null) {
              sendSocket.close();
            }
          } catch (IOException ioe) {
            ErrorHandler.report(ioe);
          }
          try {
            // A new socket is opened for each attempt. After a successful send it stays open,
            // because the Ack is read from it below.
            sendSocket = new CheckedMessageSocket(lastDest);
            sendSocket.send(message);
            sent = true;
          } catch (IOException e) {
            sent = false;
          }
          if (sent == false) {
            AppLog.warning("Message WAS NOT propagated successfully to " +
                           lastDest.toString(), true);

            //Remove the dead server from the prop chain and queue a
            //ServerGoingDown message to ourselves so that the death
            //gets reported like any other server message.
            removeServer(lastDest);
            AppLog.info("Sending message to self about dead server.");
            sendMessage(new ServerGoingDown(lastDest),
                        parent.getLocalAddress());

            //retopologize and reattempt.
            message.markServer(lastDest);
          } else {
            AppLog.info("Propagated successfully to " + lastDest.toString(), true);
          }
        } else { //the most likely bad-host case
          AppLog.warning("Host listed in a prop message list that isn't " +
                         "in our live server list: " + lastDest);

          //mark the server as visited so that we don't try to send
          //to it again.
          message.markServer(lastDest);
        }
      } else {
        AppLog.info("No hosts left to propagate message to: " +
                    message.getMessage().getClass().toString(), true);
        sent = true;
        // No host got the message, so there is no socket to wait on. Clearing expectAck skips the
        // Ack loop below, which would otherwise call receive on a null socket or one whose send
        // failed.
        expectAck = false;
      }
    }

    // The Ack goes upstream once the message has been handed on, or once no host was left. It is
    // sent before waiting for the downstream Ack, so the sender is not held up by the rest of the
    // chain. A null channel means nobody upstream waits for an Ack.
    if (sendChannel != null) {
      try {
        AppLog.info("Sending Ack to the server that sent us this " +
                    "fault-tolerant propagation message.");
        sendChannel.send(new Ack());
      } catch (IOException ioe) {
        AppLog.error("Socket broken while trying to send Ack.");
        ErrorHandler.report(ioe);
      }
    }


    //Handle the receive/retry one failure.  We must get an Ack from the
    //next server, or else it failed and we need to resend.
    while (receivedAck == false && expectAck == true) {
      try {
        AppLog.info("Waiting to receive Ack from server we propagated to.");
        Message received = sendSocket.receive();
        if (received instanceof Ack) {
          receivedAck = true;
          AppLog.info("Received Ack.  Done with propagation.");
        } else {
          AppLog.error("Received a bad message type when expecting Ack:  " +
                       received.getClass().toString());
          // Anything other than an Ack is handled the same as a broken socket, so the message is
          // resent elsewhere.
          throw new IOException("Bad message type received.");
        }
      } catch (IOException ioe) {
        AppLog.error("Socket broken while trying to receive Ack.");
        ErrorHandler.report(ioe);

        //select another next server, retopologize, resend, and try again.
        //NOTE:  we haven't disabled the server that we were trying to send to previously;
        //it is only marked in the message, so we won't send to it again.
        message.markServer(lastDest);
        sent = false;
        AppLog.info("Trying to send 1-fault-tolerant message to another server on our list.");

        // This is the same search as the first send loop. A successful send here leaves the new
        // socket in sendSocket for the next receive.
        while (sent == false) {
          lastDest = message.getUnmarked();
          if (lastDest != null) {
            if (hostVector.contains(lastDest)) {

              try {
                //The socket of the last attempt is closed before another is opened.
                if (sendSocket != null) {
                  sendSocket.close();
                }
              } catch (IOException closeioe) {
                ErrorHandler.report(closeioe);
              }
              try {
                sendSocket = new CheckedMessageSocket(lastDest);
                sendSocket.send(message);
                sent = true;
              } catch (IOException cmsioe) {
                sent = false;
              }
              if (sent == false) {
                AppLog.warning("Message WAS NOT propagated successfully to " +
                               lastDest.toString(), true);

                //Remove the dead server from the prop chain and queue a
                //ServerGoingDown message to ourselves so that the death
                //gets reported like any other server message.
                removeServer(lastDest);
                AppLog.info("Sending message to self about dead server.");
                sendMessage(new ServerGoingDown(lastDest),
                            parent.getLocalAddress());

                //retopologize and reattempt.
                message.markServer(lastDest);
              } else {
                AppLog.info("Propagated successfully to " + lastDest.toString(), true);
              }
            } else { //the most likely bad-host case
              AppLog.warning("Host listed in a prop message list that isn't " +
                             "in our live server list: " + lastDest);

              //mark the server as visited so that we don't try to send
              //to it again.
              message.markServer(lastDest);
            }
          } else {
            AppLog.info("No hosts left to propagate message to: " +
                        message.getMessage().getClass().toString(), true);
            sent = true;
            expectAck = false;
          }
        }
      }
    }

    try {
      // sendSocket is null when no socket was ever opened.
      if (sendSocket != null) {
        sendSocket.close();
      }
    } catch (IOException ioe) {
      AppLog.info("1-fault tolerant send socket broken during close.");
      ErrorHandler.report(ioe);
    }

    return;
  }


  /**
     Propagate the message m contained in Message object by
     creating a PropMessage from it and then propagating the PropMessage.
  */
  public void propagateMessage(Message m)
  {
    // getHostArray returns null only when the list is empty. Both constructors add self, so that
    // needs self to have been removed.
    PropMessage message = new PropMessage(getHostArray(), m);
    propagateMessage(message);

    return;
  }


  /**
   Propagate the message m contained in a Message object by
   creating a OneFaultPropMessage from it and
   then propagating the PropMessage.

   Param sendChannel is the channel through which the server sent this
   1-fault tolerant propagated message to us.  We need to send an Ack back
   over this channel once we successfully propagate it.
   */
  public void faultTolerantPropagateMessage(Message m, CheckedMessageSocket sendChannel)
  {
    OneFaultPropMessage message = new OneFaultPropMessage(getHostArray(), m);
    faultTolerantPropagateMessage(message, sendChannel);

    return;
  }


  /**
     Simply turns the hostVector into a regular array, for purposes of
     constructing a {@link PropMessage} from one.
     Returns null if there are no hosts.
   */
  private synchronized Host[] getHostArray()
  {
    Host[] h;
    int i, size;

    // The copy is made under this object's lock, in vector order, so the array is a consistent
    // snapshot. Example: hosts A, B and self give a three-element array in that order.
    size = hostVector.size();

    if (size != 0) {
      h = new Host[size];
      for (i = 0; i < size; i++) {
        h[i] = (Host)hostVector.elementAt(i);
      }

      return (h);
    } else {

      return (null);
    }
  }


  /**
     Create the ServerPropagator using the hosts s and backup
     file n, both provided.
  */
  public ServerPropagator(Host[] s, ServerListFile n, Host self,
                          Server parent)
  {
    //initialize member attributes
    hostVector = new Vector();

    //build the hostVector using the servers passed to us
    for (int i = 0; i < s.length; i++) {
      // Hosts given here skip the duplicate check that addServer applies, and they are not written
      // to the backup file.
      hostVector.addElement(s[i]);
    }

    sListFile = n;
    // self is appended after the given hosts, which makes it the last element; it must be assigned
    // before that append.
    this.self = self;
    this.parent = parent;

    //make sure we are in the host list
    hostVector.addElement(this.self);
  }


  /**
     Create the ServerPropagator using only a backup list file.
     No hosts are explicitly specified.
   */
  public ServerPropagator(ServerListFile s, Host self, Server parent)
  {
    //initialize member attributes
    hostVector = new Vector();

    // The list starts with self as its only host. The backup file is kept for later writes and is
    // not read here.
    sListFile = s;
    this.self = self;
    this.parent = parent;

    //make sure we are in the host list.
    hostVector.addElement(this.self);
  }
}
