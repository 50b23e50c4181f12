/*
 * Command-line client that sends one registration event to the ERU server and prints its reply.
 * main checks the arguments, maps the action word to an event code from ERUConstants and resolves
 * the host. It then calls logUserless or logUsered for up to the given number of attempts. Each
 * call opens its own SocketServerClient connection, writes one message, reads one reply and
 * disconnects. The reply's first byte is a status code compared with the first byte of
 * RequestHandler's OK and ERROR arrays, and the process exits with 0 only when it matches OK.
 */
package com.oblaro.cachalot.eru;

import com.oblaro.cachalot.Constants;
import com.oblaro.cachalot.ERUConstants;
import com.oblaro.socketserver.ServerException;
import com.oblaro.socketserver.SocketServerClient;
import com.oblaro.util.StringDataConvertor;
import com.oblaro.util.exception.InvalidConfigurationException;
import com.oblaro.util.exception.InvalidValueException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * ERU client allows to send events to the ERU server. Usage:
 * <p>
 * Client&nbsp;host&nbsp;port&nbsp;password&nbsp;timeout&nbsp;attempts&nbsp;
 * [username]&nbsp;<br>
 * Arguments:<br>
 * <br>&nbsp;&nbsp;&nbsp;&nbsp;
 * host&nbsp;&nbsp;&nbsp;&nbsp;- host name locating ERU server<br>
 * <br>&nbsp;&nbsp;&nbsp;&nbsp;
 * port&nbsp;&nbsp;&nbsp;&nbsp;- port number locating ERU server<br>
 * <br>&nbsp;&nbsp;&nbsp;&nbsp;
 * password&nbsp;- password to authenticate in ERU server<br>
 * <br>&nbsp;&nbsp;&nbsp;&nbsp;
 * timeout&nbsp;&nbsp;- socket i/o timeout, ms<br>
 * <br>&nbsp;&nbsp;&nbsp;&nbsp;
 * attempts&nbsp;- a number of attempts to send an event before giving up in
 * case of a failure.<br>
 * <br>&nbsp;&nbsp;&nbsp;&nbsp;
 * action&nbsp;&nbsp;&nbsp;- one of "startup", "shutdown", "logon", "logoff"<br>
 * <br>&nbsp;&nbsp;&nbsp;&nbsp;
 * username&nbsp;- for "logon" action only.<br>
 * 
 * @see com.oblaro.cachalot.ERUConstants
 */
public class Client implements Constants, ERUConstants {
  private static final String OUTPUT_BANNER = "\nOblaRo Cachalot System 1.2.0. Event Registration Unit Client.\n";
  /**
   * Printed instead of an error message when an InvalidValueException or
   * InvalidConfigurationException carries none, as happens for a wrong argument count.
   */
  private static final String OUTPUT_USAGE = "Usage:       Client host port password timeout attempts [username] " + "\nArguments:\n"
                                                 + "    host     - host name locating ERU server\n"
                                                 + "    port     - port number locating ERU server\n"
                                                 + "    password - password to authenticate in ERU server\n"
                                                 + "    timeout  - socket i/o timeout, ms\n"
                                                 + "    attempts - a number of attempts to send an event before giving up\n"
                                                 + "               in case of a failure\n"
                                                 + "    action   - one of 'startup', 'shutdown', 'logon', 'logoff'\n"
                                                 + "    username - for 'logon' action only\n";

  /**
   * Allows for sending event defined by <i>username</i> and <i>action</i> to
   * remote ERU server. Refer to Client class description for the arguments
   * description.
   */
  public static void main(String[] args) {
    System.out.println(OUTPUT_BANNER);
    try {
      // Six arguments for an event without a user, seven for logon; any other count throws without
      // a message and so prints OUTPUT_USAGE.
      if (args.length < 6 || args.length > 7) {
        throw new InvalidConfigurationException();
      }
      try {
        int port = StringDataConvertor.toIntervalIntegerNotNullNotEmpty("port", args[1], 0, 65535);
        int timeout = StringDataConvertor.toIntervalIntegerNotNullNotEmpty("timeout", args[3], 0, 65535);
        int attempts = StringDataConvertor.toIntervalIntegerNotNullNotEmpty("number of attempts", args[4], 1, 255);
        ServerResponse response = null;
        // The action is matched case-insensitively after trimming, so " LogOn " selects LOGON; the
        // trimmed original spelling is kept for error messages.
        args[5] = args[5].trim();
        int action = 0;
        String astr = args[5].toLowerCase();
        if (astr.equals("startup")) {
          if (args.length != 6) {
            throw new InvalidConfigurationException("no additional arguments required" + " for action '" + args[5] + "'");
          }
          action = STARTUP;
        } else if (astr.equals("shutdown")) {
          if (args.length != 6) {
            throw new InvalidConfigurationException("no additional arguments required" + " for action '" + args[5] + "'");
          }
          action = SHUTDOWN;
        } else if (astr.equals("logoff")) {
          if (args.length != 6) {
            throw new InvalidConfigurationException("no additional arguments required" + " for action '" + args[5] + "'");
          }
          action = LOGOFF;
        } else if (astr.equals("logon")) {
          // Only logon accepts the seventh argument and the other actions reject it, so
          // args.length later decides between logUsered and logUserless.
          if (args.length != 7) {
            throw new InvalidConfigurationException("username missed");
          }
          action = LOGON;
        } else {
          throw new InvalidConfigurationException("invalid action '" + args[5] + "' specified");
        }
        // An unknown host becomes the InvalidValueException below, which the outer handler prints
        // as a message.
        InetAddress address = InetAddress.getByName(args[0]);
        // A reply whose code equals the ERROR code is retried, and any other reply ends the loop.
        // IOException and ServerException are also retried, except on the last attempt, where they
        // are rethrown to the Throwable handler, which exits with 1. With attempts=3, errors on
        // tries 1 and 2 print notices, and the reply from try 3 is kept whatever its code.
        for (int i = 0; i < attempts; ++i) {
          try {
            if (args.length == 6) {
              response = logUserless(args[2], address, port, timeout, (byte)action);
            } else {
              response = logUsered(args[2], address, port, timeout, args[6], (byte)action);
            }
            if (response.code != RequestHandler.ERROR[0] || i == attempts - 1) {
              break;
            }
            System.out.println("Server-side error occured during attempt " + (i + 1) + " of " + attempts + "\n");
          } catch (IOException | ServerException e) {
            if (i == attempts - 1) {
              throw e;
            }
            System.out
                .println("Error occured during attempt " + (i + 1) + " of " + attempts + ": " + e.getClass().getName() + ": " + e.getMessage() + "\n");
          }
        }
        // response is never null here: attempts is at least 1, and the last attempt either assigns
        // it or throws.
        System.out.println(response);
        // Any code other than OK, including ERROR after the last attempt, gives exit status 1.
        if (response.code != RequestHandler.OK[0]) {
          System.exit(1);
        }
      } catch (UnknownHostException e) {
        throw new InvalidValueException("host", "known");
      }
      System.exit(0);
    } catch (InvalidValueException e) {
      if (e.getMessage() != null) {
        System.out.println(e.getMessage() + "\n");
      } else {
        System.out.println(OUTPUT_USAGE);
      }
    } catch (InvalidConfigurationException e) {
      if (e.getMessage() != null) {
        System.out.println(e.getMessage() + "\n");
      } else {
        System.out.println(OUTPUT_USAGE);
      }
    } catch (Throwable e) {
      System.out.println("Error occured (" + e.getClass().getName() + "): " + e.getMessage() + "\n");
      System.exit(1);
    }
    // Reached after an argument error has been printed, so those cases also exit with 1.
    System.exit(1);
  }

  /**
   * Sends event to remote host and returns server's response.
   * 
   * @param password password to authenticate in ERU server
   */
  private static ServerResponse logUserless(String password, InetAddress host, int port, int timeout, byte code) throws IOException, ServerException {
    // The event code goes to connect together with host and port; the message body is only the
    // password's bytes in the platform charset.
    byte[] message;
    SocketServerClient client = new SocketServerClient(timeout, true);
    client.connect(host, port, code);
    try {
      client.writeMessage(password.getBytes());
      message = client.readMessage();
    } finally {
      client.disconnect();
    }
    ServerResponse response;
    // Reply layout: byte 0 is the status code and any further bytes are text; a one-byte reply
    // gives null text.
    if (message.length == 1) {
      response = new ServerResponse(message[0], null);
    } else {
      response = new ServerResponse(message[0], new String(message, 1, message.length - 1));
    }
    return response;
  }

  /**
   * Sends event to remote host and returns server's response.
   * 
   * @param password password to authenticate in ERU server
   */
  private static ServerResponse logUsered(String password, InetAddress host, int port, int timeout, String username, byte code) throws IOException,
                                                                                                                              ServerException {
    byte[] message;
    SocketServerClient client = new SocketServerClient(timeout, true);
    client.connect(host, port, code);
    try {
      // Message layout: the password characters, then one separator byte left at 0 by array
      // initialisation, then the username characters. For example, password "abc" and user "joe"
      // give 7 bytes, with the 0 at index 3 and the user starting at index 4.
      byte plen = (byte)password.length();
      short ulen = (short)username.length();
      message = new byte[plen + 1 + ulen];
      // String.getBytes(int, int, byte[], int) keeps only the low eight bits of each char.
      password.getBytes(0, plen, message, 0);
      username.getBytes(0, ulen, message, plen + 1);
      client.writeMessage(message);
      message = client.readMessage();
    } finally {
      client.disconnect();
    }
    ServerResponse response;
    // The reply is decoded the same way as in logUserless.
    if (message.length == 1) {
      response = new ServerResponse(message[0], null);
    } else {
      response = new ServerResponse(message[0], new String(message, 1, message.length - 1));
    }
    return response;
  }
}
