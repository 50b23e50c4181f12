/*
 * Public subclass of TCPShutdownClient that declares no members of its own.
 */
package com.oblaro.cachalot.tru;

import com.oblaro.util.net.TCPShutdownClient;

public class Shutdown extends TCPShutdownClient {
}
