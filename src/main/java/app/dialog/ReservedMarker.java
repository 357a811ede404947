/*
 * Package-private class with no members, fields or behavior of its own.
 */
package app.dialog;

class ReservedMarker {
}
