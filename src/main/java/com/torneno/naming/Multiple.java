/*
 * Holds two shared ServiceConnections instances, built once at class load by
 * ServiceConnections.create from the process-execution and process-analytics names.
 */
package com.torneno.naming;

public class Multiple {

    private static final String MANAGING_EXECUTION = "process-execution";

    private static final String MANAGING_ANALYTICS = "process-analytics";

    public static final ServiceConnections EXECUTION = ServiceConnections.create(MANAGING_EXECUTION);

    public static final ServiceConnections ANALYTICS = ServiceConnections.create(MANAGING_ANALYTICS);
}
