package txp;

/**
 * Growable list of nodes, as DeepNodeListImpl caches its matches; the JDK's Vector does the work.
 */
public class TxpVector extends java.util.Vector<Object> { 
}
