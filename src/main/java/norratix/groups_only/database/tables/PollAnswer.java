/*
 * Holds a user's answers to one poll. validate turns them into a checked answer set, ordered by
 * the poll's questions and built from the user's answers.
 */
package norratix.groups_only.database.tables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

import norratix.groups_only.exceptions.PollAnswerException;

public class PollAnswer {

	public String poll_id;
	public List<QuestionAnswer> answers;
	
	/** zwraca wypełnioną ankietę z odpowiedziami w kolejności pytań; przy niepoprawnej
	 *  odpowiedzi rzuca PollAnswerException
	 * 
	 * @param poll
	 * @return wypełniona i walidowana ankieta
	 */
	public PollAnswer validate(Poll poll) throws PollAnswerException {
		
		PollAnswer pollAnswer = new PollAnswer();
		pollAnswer.answers = new ArrayList<QuestionAnswer>(poll.questions.size());
		pollAnswer.poll_id = poll.poll_id;

		HashMap<String, QuestionAnswer> hashAnswers = new HashMap<String, QuestionAnswer>(answers.size());
		for (QuestionAnswer qa : answers)
			hashAnswers.put(qa.questionId, qa);
		for (Question q : poll.questions) {
			QuestionAnswer qa = hashAnswers.get(q.id);
			if (qa == null)
				qa = new QuestionAnswer(q.pollId, q.id, q.order, "", new JSONArray());
			switch (q.type) {
				case Question.TYPE_OPEN:
					validateOpen(q, qa);
					break;
				case Question.TYPE_SINGLE:
					validateSingle(q, qa);
					break;
				case Question.TYPE_MULTIPLE:
					validateMultiple(q, qa);
					break;
				default:
					// continue skips the add below, so the result has no entry for this question.
					continue;
			}
			pollAnswer.answers.add(qa);
		}
		
		return pollAnswer;
	}
	
	private static void validateOpen(Question q, QuestionAnswer qa) throws PollAnswerException {
		// The text is trimmed before the check, so an answer of only whitespace counts as empty.
		qa.text = qa.text.trim();
		if (q.requaied && qa.text.equals(""))
			throw new PollAnswerException(q.order, "Odpowiedź na pytanie " + q.order + " jest wymagana.");
	}
	
	private static void validateSingle(Question q, QuestionAnswer qa) throws PollAnswerException {
		// A single-choice answer passes when at least one option is chosen. Choosing several
		// options is not rejected here.
		if (q.requaied && qa.choosed.length() == 0)
			throw new PollAnswerException(q.order, "Odpowiedź na pytanie " + q.order + " jest wymagana.");
	}
	
	private static void validateMultiple(Question q, QuestionAnswer qa) throws PollAnswerException {
		// The count check runs only for required questions. For example, with min 1 and max 3,
		// choosing 0 or 4 options throws the range message. With min and max both 2, choosing 3
		// throws the "exactly 2" message.
		if (q.requaied && (qa.choosed.length() < q.min || qa.choosed.length() > q.max)) {
			if (q.min == q.max)
				throw new PollAnswerException(q.order, "Odpowiedź na pytanie " + q.order + " wymaga zaznaczenia dokładnie " + q.max +
						" odpowiedzi.");
			else
				throw new PollAnswerException(q.order, "Odpowiedź na pytanie " + q.order + " wymaga zaznaczenia od " + q.min +
						" do " + q.max + " odpowiedzi.");
		}
				
	}
}
