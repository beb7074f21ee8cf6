// Stand-in for the suite API type ExpressionService, which no registry serves.
package com.torneno.suiteapi.expression;

public interface ExpressionService {
}
