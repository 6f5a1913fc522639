/*
 * Has the same fields and JSON keys as LogoutDecryped, under a separate type name.
 */
package com.beltetec.tmcapp.objects;

public class PingDecrypted extends LogoutDecryped {

}
