package com.oblaro.cachalot.uiu.exception;

/**
 * Thrown when the current client's role is too low to access the rest of
 * request processing.
 */
public class AccessDeniedException extends RuntimeException {}
