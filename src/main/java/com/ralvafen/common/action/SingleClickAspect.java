package com.ralvafen.common.action;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

import app.util.ClickGuard;

/**
 * Woven at build time: drops a call to a @SingleClick method that ClickGuard refuses. A
 * @SingleClick method called from inside another one belongs to the same tap and is not asked.
 */
@Aspect
public class SingleClickAspect {

    @Around("execution(@com.ralvafen.common.action.SingleClick * *(..))"
            + " && !cflowbelow(execution(@com.ralvafen.common.action.SingleClick * *(..)))")
    public Object aroundSingleClick(ProceedingJoinPoint joinPoint) throws Throwable {
        // A refused tap skips the method body entirely, and the call yields null in place of the
        // method's result.
        if (!ClickGuard.canClick()) {
            return null;
        }
        return joinPoint.proceed();
    }
}
