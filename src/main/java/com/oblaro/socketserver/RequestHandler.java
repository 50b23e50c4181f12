package com.oblaro.socketserver;

import com.oblaro.util.exception.InitializationException;
import com.oblaro.util.exception.InvalidValueException;
import com.oblaro.util.log.LoggerInterface;

import java.util.Map;

/** basic interface that all handlers must implement
  *     there're 3 types of handlers: TwoWayRequestHandler, OneWayRequestHandler and InteractiveRequestHandler
  */
 
public interface RequestHandler
{

// during init handlers may have time to connect to needed services
public void init(Map properties,LoggerInterface logger)
    
    throws InitializationException,InvalidValueException;

// when the socketserver is shutting down, handlers get a shutdown() call
public void shutdown();
    
}//RequestHandler
