/*
 * Holds a processing instruction: its target, returned as the node name, and its data stored as
 * the inherited character value.
 */
package txp;

public class ProcessingInstruction extends CharacterData {

	private String target;

	public ProcessingInstruction(String target, String value) {
		super(value);
		this.target = target;
		}

	public short getNodeType() {
		return Node.PROCESSING_INSTRUCTION_NODE;
		}
	public String getNodeName() {
		return target;
		}
	public String getTarget() {
		return target;
		}
	}
