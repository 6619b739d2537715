/*
 * A checked exception for a failed poll answer. It carries the order number of the failing
 * question.
 */
package norratix.groups_only.exceptions;

public class PollAnswerException extends Exception {

	private static final long serialVersionUID = 8080573205911773036L;
	private int number = -1;
	
	/**
	 * validate passes Question.order here, so getExceptionNumber tells the caller which question
	 * to highlight.
	 */
	public PollAnswerException(int number, String text) {
		super(text);
		this.number = number;
	}

	public int getExceptionNumber() {
		return number;
	}
}
