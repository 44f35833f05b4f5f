/*
 * ManagedTask subtype whose subclasses supply execute, mapping a TaskInput to a result.
 */
package app.mlkit;

public abstract class BaseTaskRunner extends ManagedTask {
    public abstract Object execute(TaskInput input) throws va.a_2;
}
