/*
 * Starts the Event Registration Unit server from a single properties file. start loads the file
 * and builds the logger and socket-server settings. It initialises a RequestHandler with the full
 * property map and registers it for every request code from STARTUP to LOGOFF, then constructs the
 * SocketServer. start returns true on any failure, after printing or logging the reason, and main
 * turns that into exit status 1 and success into 0.
 */
package com.oblaro.cachalot.eru;

import com.oblaro.cachalot.Constants;
import com.oblaro.cachalot.ERUConstants;
import com.oblaro.socketserver.IntervalRequestDescriptor;
import com.oblaro.socketserver.PropertiesSocketServerConfig;
import com.oblaro.socketserver.SocketServer;
import com.oblaro.util.PropertyExtractor;
import com.oblaro.util.exception.InitializationException;
import com.oblaro.util.exception.InvalidConfigurationException;
import com.oblaro.util.exception.InvalidValueException;
import com.oblaro.util.log.LoggerInterface;
import com.oblaro.util.log.PropertiesLoggerConfig;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Event Registration Unit startup class.
 * 
 * Command to start ERU should have a single parameter "path to the
 * property file" specified.
 */
public final class ERUSStarter implements Constants {
  private static final String OUTPUT_BANNER = "\nOblaRo Cachalot System 1.2.0. Event Registration Unit.\n";

  public static void main(String[] args) {
    System.out.println(OUTPUT_BANNER);
    if (start(args)) {
      System.exit(1);

    } else {
      System.exit(0);
    }
  }

  /**
   * Starts the server. Returns false if everything is OK, else returns true.
   */
  public static boolean start(String[] args) {
    LoggerInterface logger = null;
    try {
      // A missing or extra argument throws without a message, which the handler below prints as
      // the usage line.
      if (args.length != 1) {
        throw new InvalidConfigurationException();
      }
      PropertyExtractor properties = null;
      try {
        // A read failure is reported here with println, since no logger exists yet.
        properties = new PropertyExtractor(args[0]);
      } catch (IOException e) {
        System.out.println("Error reading configuration file.");
        return true;
      }
      // The logger is created before the remaining settings, and the InitializationException,
      // UnknownHostException and IOException handlers below write through it.
      logger = PropertiesLoggerConfig.create(properties);
      PropertiesSocketServerConfig pssconfig = new PropertiesSocketServerConfig(properties);
      int timeout = properties.getIntegerNotNullNotEmpty("socket.timeout", true);
      int linger = properties.getIntegerNotNullNotEmpty("socket.linger", true);
      boolean nodelay = properties.getBooleanNotNullNotEmpty("socket.nodelay", true, true);
      RequestHandler handler = new RequestHandler();
      handler.init(properties.map(), logger);
      // One descriptor spans event codes 1 to 4, so startup, shutdown, logon and logoff all go to
      // the same handler with the same socket timeout, linger and nodelay options.
      IntervalRequestDescriptor req = new IntervalRequestDescriptor(ERUConstants.STARTUP, ERUConstants.LOGOFF, handler, timeout, linger, nodelay);
      ArrayList reqdescrlist = new ArrayList();
      reqdescrlist.add(req);
      // The constructed server is not kept; once it is created without an exception, start returns
      // false.
      new SocketServer(pssconfig.port, pssconfig.address, pssconfig.connections,
                                                                      pssconfig.threads, reqdescrlist, pssconfig.password, logger);
    } catch (InvalidConfigurationException e) {
      if (e.getMessage() == null) {
        System.out.println("Usage: ERUSStarter <configuration file>");
      } else {
        System.out.println("Error in configuration file: " + e.getMessage());
      }
      return true;
    } catch (InvalidValueException e) {
      if (e.getMessage() == null) {
        System.out.println("Usage: ERUSStarter <configuration file>");
      } else {
        System.out.println("Error in configuration file: " + e.getMessage());
      }
      return true;
    } catch (InitializationException e) {
      logger.log("Error during initializing: " + e);
      return true;
    } catch (UnknownHostException e) {
      logger.log("Unknown host '" + e.getMessage() + "'");
      return true;
    } catch (IOException e) {
      logger.log("Error initializing server socket: " + e);
      return true;
    }
    return false;
  }
}
