import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;

import selsarex.common.CheckedMessageSocket;
import selsarex.common.ClientGoingDown;
import selsarex.common.FileDescriptor;
import selsarex.common.FileHost;
import selsarex.common.Host;
import selsarex.common.MessageSender;
import selsarex.common.SearchRequest;
import selsarex.common.SearchResults;
import selsarex.common.Vector;

/**
   An example client, standing in for a client program: shares files with a
   server of the chain, searches the chain, and leaves it.

   java -cp target/selsarex-server.jar examples/ExampleClient.java <server> <this client address:port> share <file>...
   java -cp target/selsarex-server.jar examples/ExampleClient.java <server> <this client address:port> search <max> <term>...
   java -cp target/selsarex-server.jar examples/ExampleClient.java <server> <this client address:port> leave
 */
@SuppressWarnings("unchecked")
public class ExampleClient
{
  /**
     Runs the one command that args give.
   */
  public static void main(String[] args) throws Exception
  {
    Host server = new Host(args[0]);
    Host self = new Host(args[1]);
    MessageSender sender = new MessageSender();

    if (args[2].equals("share")) {
      Vector files = new Vector();
      for (int i = 3; i < args.length; i++) {
        File f = new File(args[i]).getAbsoluteFile();
        files.addElement(new FileDescriptor(self, f.getName(), f.getParent(), f.length()));
      }
      System.out.println("Shared " + files.size() + " files: " +
                         sender.sendMessage(new FileHost(self, server, files), server));
    } else if (args[2].equals("search")) {
      String[] terms = Arrays.copyOfRange(args, 4, args.length);
      CheckedMessageSocket channel = new CheckedMessageSocket(server);
      channel.send(new SearchRequest(terms, Integer.parseInt(args[3]), self));
      SearchResults results = (SearchResults)channel.receive();
      channel.close();
      Enumeration e = results.getResults().elements();
      while (e.hasMoreElements()) {
        FileDescriptor fd = (FileDescriptor)e.nextElement();
        System.out.println(fd.getHost() + " " + new File(fd.getPath(), fd.getName()) + " " + fd.getSize());
      }
      System.out.println(results.getNumFiles() + " files, " + results.getNumBytes() + " bytes, " +
                         results.getNumClients() + " clients online");
    } else if (args[2].equals("leave")) {
      System.out.println("Left: " + sender.sendMessage(
          new ClientGoingDown(new FileHost(self, server, new Vector())), server));
    }
  }
}
