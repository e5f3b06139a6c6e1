/*
 * Holds a resource's path, title and size, with a ready flag that starts false and changes only
 * through setReady.
 */
package app.download2;

public class ResourceEntry
{
    private String path;
    private String title;
    /**
     * Boxed, so a size may be null.
     */
    private Long size;

    private boolean ready;

    public ResourceEntry(String path, String title, Long size)
    {
        this.path = path;
        this.title = title;
        this.size = size;
    }

    public String getTitle()
    {
        return title;
    }

    public Long getSize()
    {
        return size;
    }

    public String getPath()
    {
        return path;
    }

    public boolean isReady()
    {
        return ready;
    }

    public void setReady(boolean ready)
    {
        this.ready = ready;
    }
}
