/*
 * Unchecked and with no members; handlers that catch ArrayIndexOutOfBoundsException also catch it.
 */
package com.oblaro.cachalot.tru;

class MalformedPacketException extends ArrayIndexOutOfBoundsException {
}
