/*
 * AND or OR, the operator a BatchInfoFilter uses to join its conditions.
 */
package daltetec.filter;

/**
 * How the conditions of a filter combine.
 */
public enum LogicalOperator {
    AND, OR
}
