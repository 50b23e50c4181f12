/*
 * Checked exception with no members; only its type sets it apart.
 */
package com.oblaro.cachalot.tru;

class InternalTrafficException extends Exception {
}
