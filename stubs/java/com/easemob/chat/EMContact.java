/*
 * Stand-in for the Easemob chat SDK (not served by any registry): a contact; the tree uses it only
 * as a field type.
 */
package com.easemob.chat;

public class EMContact {
}
