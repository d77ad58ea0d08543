package txp;

/**
 * Ordered node collection, indexed from zero.
 */
public interface NodeList
{
    /**
     * @return a node corresponding to the given index, 
     * <code>null</code> if the index is out of bounds.
     */
    Node item(int index);

    /**
     * @return the number of nodes in the collection
     */
    int getLength();
}
