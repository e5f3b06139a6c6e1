/*
 * Contract for objects that can be removed through a single delete call.
 */
package app.servlet;

public interface Deletable {

    public void delete();
}
