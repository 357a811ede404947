/*
 * Narrows the AspectJ Signature contract by redeclaring its accessors for a member's declaring
 * type, modifiers, name and string forms, adding nothing new.
 */
package signature;

import org.aspectj.lang.Signature;

public interface MemberSignature extends Signature {

    @Override
    Class getDeclaringType();

    @Override
    String getDeclaringTypeName();

    @Override
    int getModifiers();

    @Override
    String getName();

    @Override
    String toShortString();

    @Override
    String toLongString();
}
