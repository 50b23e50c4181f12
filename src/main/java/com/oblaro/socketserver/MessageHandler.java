package com.oblaro.socketserver;

/** basic interface that all handlers where interaction is necessary must implement */

public interface MessageHandler extends TransactionHandler
{
// returns a byte[], or null if no answer-message should be sent
//                                  (used in InteractiveRequestHandler)

    byte[] handle(byte[] msg);  // loop may be closed from within

}//MessageHandler
