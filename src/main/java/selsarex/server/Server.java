package selsarex.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import selsarex.common.CheckedMessageSocket;
import selsarex.common.ClientGoingDown;
import selsarex.common.ErrorHandler;
import selsarex.common.FileHost;
import selsarex.common.Host;
import selsarex.common.Message;
import selsarex.common.SearchRequest;
import selsarex.common.SearchResults;
import selsarex.common.ServerComingUp;
import selsarex.common.ServerGoingDown;
import selsarex.common.ServerList;
import selsarex.common.ServerListFile;
import selsarex.common.log.AppLog;
import selsarex.server.database.ClientDatabase;

/**
   The program's start: one server of the chain.  It listens on its port,
   takes one message from each connection, applies it to its chain and its
   database, and hands it on along the chain.

   Usage: Server address:port serverListFile [knownServer:port ...]
 */
public class Server
{
  //This server's own address and port.
  Host self;
  //The files of all the clients the chain knows of.
  ClientDatabase database;
  //The chain of servers, and the propagation of messages along it.
  ServerPropagator propagator;


  /**
     Returns this server's own host.
   */
  public Host getLocalAddress()
  {
    return (self);
  }


  /**
     Joins the chain through the first of the known servers that answers:
     announces this server to it and adds the chain it sends back.
   */
  void join(Host[] known)
  {
    for (int i = 0; i < known.length; i++) {
      try (CheckedMessageSocket channel = new CheckedMessageSocket(known[i])) {
        channel.send(new ServerComingUp(self));
        ServerList list = (ServerList)channel.receive();
        propagator.addServer(list.getServers());
        return;
      } catch (IOException ioe) {
        AppLog.warning("Could not join the chain through " + known[i].toString());
        ErrorHandler.report(ioe);
      }
    }
  }


  /**
     Changes this server's state as the message m says.
   */
  void apply(Message m)
  {
    if (m instanceof ServerComingUp) {
      propagator.addServer(((ServerComingUp)m).getServer());
    } else if (m instanceof ServerGoingDown) {
      Host gone = ((ServerGoingDown)m).getServer();
      propagator.removeServer(gone);
      database.removeFileHostsForServer(gone);
    } else if (m instanceof ClientGoingDown) {
      database.removeFileHost(((ClientGoingDown)m).getFileHost());
    } else if (m instanceof FileHost) {
      //the database swaps the files of what it is given for tree wrappers,
      //so it gets a copy and the message can still be handed on
      FileHost f = (FileHost)m;
      database.addFileHost(new FileHost(f.getHost(), f.getServer(), f.getFileVector()));
    } else {
      AppLog.warning("Received a message that changes nothing: " + m.getClass().toString());
    }
  }


  /**
     Receives one message from the connection s, handles it and
     closes the connection.
   */
  void handle(Socket s)
  {
    try (s) {
      CheckedMessageSocket channel = new CheckedMessageSocket(s);
      Message m = channel.receive();
      if (m instanceof OneFaultPropMessage) {
        apply(((PropMessage)m).getMessage());
        propagator.faultTolerantPropagateMessage((OneFaultPropMessage)m, channel);
      } else if (m instanceof PropMessage) {
        apply(((PropMessage)m).getMessage());
        propagator.propagateMessage((PropMessage)m);
      } else if (m instanceof SearchRequest) {
        //names are stored lowercased
        SearchRequest r = (SearchRequest)m;
        String[] terms = new String[r.getTerms().length];
        for (int i = 0; i < terms.length; i++) {
          terms[i] = r.getTerms()[i].toLowerCase();
        }
        channel.send(new SearchResults(database.searchForStrings(terms, r.getMaxResults(), r.getHost()),
                                       database.getNumFiles(), database.getNumBytes(),
                                       database.getNumClients()));
      } else {
        apply(m);
        if (m instanceof ServerComingUp) {
          channel.send(new ServerList(propagator.getHostVector()));
        }
        if (m instanceof ServerComingUp || m instanceof ServerGoingDown) {
          propagator.propagateMessage(m);
        } else if (m instanceof FileHost || m instanceof ClientGoingDown) {
          propagator.faultTolerantPropagateMessage(m, null);
        }
      }
    } catch (IOException ioe) {
      ErrorHandler.report(ioe);
    }
  }


  /**
     Starts a server: args are its own address:port, the file to keep
     its chain in, and the servers it may join through, if any.
   */
  public static void main(String[] args) throws IOException
  {
    Host self = new Host(args[0]);
    Host[] known = new Host[args.length - 2];
    for (int i = 0; i < known.length; i++) {
      known[i] = new Host(args[i + 2]);
    }

    //listen before joining, so that the chain can reach us at once
    ServerSocket listener = new ServerSocket(self.getPort(), 50,
                                             InetAddress.getByName(self.getAddress()));
    AppLog.info("Listening on " + self.toString());
    Server server = new Server(self, new ServerListFile(args[1]), known);
    server.join(known);

    while (true) {
      Socket s = listener.accept();
      new Thread(() -> server.handle(s)).start();
    }
  }


  /**
     Creates the server self, keeping its chain in the file sListFile,
     with the known servers in its chain.
   */
  public Server(Host self, ServerListFile sListFile, Host[] known)
  {
    this.self = self;
    database = new ClientDatabase();
    if (known.length > 0) {
      propagator = new ServerPropagator(known, sListFile, self, this);
    } else {
      propagator = new ServerPropagator(sListFile, self, this);
    }
  }
}
