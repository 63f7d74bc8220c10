package selsarex.server;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Assert;
import org.junit.rules.TemporaryFolder;

import selsarex.common.Host;

/**
   Runs servers as the README starts them, each in a child process on a free
   loopback port with its files in a temporary folder, and ends them after the test.
 */
public class ServerProcesses extends TemporaryFolder
{
  //The servers started, to be ended after the test.
  List<Process> processes = new ArrayList<>();

  /**
     Returns a loopback host on a port that is free now.
   */
  public Host newHost() throws IOException
  {
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      return (new Host("127.0.0.1", s.getLocalPort()));
    }
  }

  /**
     Starts the server self, joining through the known servers, and waits until it listens.
   */
  public Process start(Host self, Host... known) throws Exception
  {
    List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
        "-cp", "target/classes", "selsarex.server.Server", self.toString(), listFile(self).getPath()));
    for (Host h : known) {
      command.add(h.toString());
    }
    File log = new File(getRoot(), self.getPort() + ".log");
    Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
    processes.add(p);
    waitUntil(() -> Files.readString(log.toPath()).contains("Listening on"));
    return (p);
  }

  /**
     Starts the servers hosts, the first alone and the others joining through it,
     and waits until the first lists them all.
   */
  public List<Process> startChain(Host... hosts) throws Exception
  {
    List<Process> started = new ArrayList<>();
    for (Host h : hosts) {
      started.add(h == hosts[0] ? start(h) : start(h, hosts[0]));
    }
    waitForChain(hosts[0], hosts);
    return (started);
  }

  /**
     Returns the file that the server h keeps its chain in.
   */
  public File listFile(Host h)
  {
    return (new File(getRoot(), "servers-" + h.getPort() + ".txt"));
  }

  /**
     Waits until the server h's list file lists the hosts expected, in any order.
   */
  public void waitForChain(Host h, Host... expected) throws Exception
  {
    List<String> want = new ArrayList<>();
    for (Host e : expected) {
      want.add(e.toString());
    }
    Collections.sort(want);
    waitUntil(() -> {
      List<String> listed = listFile(h).exists() ? Files.readAllLines(listFile(h).toPath()) : List.of();
      listed = new ArrayList<>(listed);
      Collections.sort(listed);
      return (listed.equals(want));
    });
  }

  /**
     Waits up to twenty seconds for the condition to hold.
   */
  public static void waitUntil(Callable<Boolean> condition) throws Exception
  {
    long end = System.currentTimeMillis() + 20000;
    while (condition.call() == false) {
      Assert.assertTrue("timed out waiting", System.currentTimeMillis() < end);
      Thread.sleep(50);
    }
  }

  /**
     Ends the servers, then removes the folder.
   */
  protected void after()
  {
    for (Process p : processes) {
      p.destroyForcibly();
    }
    super.after();
  }
}
