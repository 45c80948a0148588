// Stand-in for Google Play services' (obfuscated) task-completion listener.
package c.c.b.c.g;

public interface c_2<T> {
    /** Called with the completed task. */
    void a(h_2<T> task);
}
