/*
 * Extends MemberSignature with method accessors for parameter names, parameter types and declared
 * exception types, and repeats the inherited declarations unchanged.
 */
package signature;

public interface MethodSignature extends MemberSignature {

    @Override
    Class getDeclaringType();

    @Override
    String getDeclaringTypeName();

    @Override
    int getModifiers();

    @Override
    String getName();

    String[] getParameterNames();

    Class[] getParameterTypes();

    Class[] getExceptionTypes();

    @Override
    String toShortString();

    @Override
    String toLongString();
}
