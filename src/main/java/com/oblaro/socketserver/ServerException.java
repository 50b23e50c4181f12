/*
 * A checked exception with no fields or message of its own.
 */
package com.oblaro.socketserver;

public final class ServerException extends Exception
{
}//ServerException
