/*
 * Describes a code position through its enclosing type, file name, line and column.
 */
package signature;

public interface SourceLocation {

    Class getWithinType();

    String getFileName();

    int getLine();

    int getColumn();

}
