/*
 * Carries a message key, its section and string arguments in serializable form; the arguments are
 * copied into the object's own list, and getArgs hands out that same list, not a copy.
 */
package scanclient.util.translate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A message to be translated on the client: key, section and arguments.
 */
public class TrMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String msg;
	private String section;
	private List<String> args = new ArrayList<String>();

	public TrMessage() {
	}

	public TrMessage(String msg, String section, String... args) {
		this.msg = msg;
		this.section = section;
		for (String a : args)
			this.args.add(a);
	}

	public String getMsg() {
		return msg;
	}

	public String getSection() {
		return section;
	}

	public List<String> getArgs() {
		return args;
	}
}
