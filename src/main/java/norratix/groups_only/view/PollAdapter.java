/*
 * Renders each question of a poll as a freshly built row with a bold numbered title and, by
 * question type, radio buttons, check boxes or a three-line text field. All answers live in the
 * `answers` map, keyed by question id. The inner listeners create or update an entry there when
 * the user interacts, and `getAnswers` bundles the map's values with the poll id. In read-only
 * mode the inputs are disabled, and each question's answer is fetched from the `AnswersGetter` the
 * first time its row is built, then cached in the same map. Paddings given in dp are scaled to
 * pixels by the display density in the constructor.
 */
package norratix.groups_only.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import norratix.groups_only.database.tables.Poll;
import norratix.groups_only.database.tables.PollAnswer;
import norratix.groups_only.database.tables.Question;
import norratix.groups_only.database.tables.QuestionAnswer;

public class PollAdapter extends BaseArrayAdapter<Question> {
	
  private Poll poll = null;
  /**
   * One entry per question id, shared by every row builder and listener, so answers survive rows
   * being rebuilt.
   */
  private HashMap<String, QuestionAnswer> answers = null;
  private AnswersGetter aGetter = null;
  private DisplayMetrics dm = null;
  /**
   * Start as dp values and become pixels in the constructor.
   */
  private int padTiny = 9,
              padSmall = 9,
              padMedium = 12;
  private Typeface bold = null;
  
  public PollAdapter(Activity context, Poll poll, AnswersGetter aGetter){
    super(context, 0, poll.questions);
    this.poll = poll;
    this.aGetter = aGetter;
    // Presized to the question count, since it holds at most one answer per question.
    this.answers = new HashMap<String, QuestionAnswer>(poll.questions.size());
    
    context.getWindowManager().getDefaultDisplay().getMetrics(this.dm = new DisplayMetrics());
    // The int cast truncates, e.g. 9 dp at density 1.5 gives 13.5, stored as 13 px.
    this.padTiny = (int) (this.padTiny * this.dm.density);
    this.padSmall = (int) (this.padSmall * this.dm.density);
    this.padMedium = (int) (this.padMedium * this.dm.density);
    this.bold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
  }
  
  /**
   * Holds only questions the user touched or, in read-only mode, rows already built. The list
   * order follows HashMap iteration and is unspecified, and it shares the same `QuestionAnswer`
   * objects as the map.
   */
  public PollAnswer getAnswers(){
    PollAnswer p = new PollAnswer();
    p.answers = new ArrayList<QuestionAnswer>(this.answers.values());
    p.poll_id = this.poll.poll_id;
    return p;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View row = convertView;
    Question q = this.objects.get(position);
    
    // 1 = open, 2 = multiple choice, 3 = single choice
    switch(q.type) {
      case Question.TYPE_OPEN:
        row = this.generateOpenOption(q);
        break;
      case Question.TYPE_MULTIPLE:
        row = this.generateMultipleOption(q);
        break;
      case Question.TYPE_SINGLE:
        row = this.generateSingleOption(q);
        break;
    }
    
    row.setPadding(padSmall, padMedium, padSmall, padMedium);
    return row;
  }
  
  /**
   * Radio button ids equal option indices, so `rg.check(index)` and the listener both work by
   * option position.
   */
  private LinearLayout generateSingleOption(Question q){
    LinearLayout frame = new LinearLayout(this.context);
    frame.setOrientation(LinearLayout.VERTICAL);
    
    TextView question = new TextView(this.context);
    question.setText(generateQuestionText(q));
    question.setTypeface(this.bold);
    question.setPadding(0, 0, 0, this.padSmall);
    frame.addView(question);
    
    RadioGroup rg = new RadioGroup(this.context);
    
    for(int i = 0; i < q.options.length(); i++){
      RadioButton rb = new RadioButton(this.context);
      rb.setText(q.options.optString(i));
      rb.setId(i);
      if(this.poll.readOnly){
        rb.setClickable(false);
      }else{
        rb.setOnClickListener(new SingleOptionOnClickListener(i, q));
      }
      rb.setPadding(rb.getPaddingLeft(), 0, 0, this.padTiny);
      rg.addView(rb);
    }
    
    frame.addView(rg);
    QuestionAnswer qa = this.answers.get(q.id);
    // The getter is asked only once per question. It must return a non-null answer whose
    // questionId equals `q.id`, or the next rebuild misses the cache.
    if(this.poll.readOnly && !answers.containsKey(q.id)){
      qa = aGetter.getAnswer(q);
      this.answers.put(qa.questionId, qa);
    }
    // Checks the first stored index, e.g. choosed [2] selects the third button. An empty array
    // gives check(-1), which clears the selection.
    if(qa!=null)rg.check(qa.choosed.length() > 0 ? qa.choosed.optInt(0) : -1);
    return frame;
  }
  
  /**
   * Saved choices are restored before listeners are attached, so restoring does not fire
   * `onCheckedChanged` and append indices a second time.
   */
  private LinearLayout generateMultipleOption(Question q){
    LinearLayout frame = new LinearLayout(this.context);
    frame.setOrientation(LinearLayout.VERTICAL);
    
    TextView question = new TextView(this.context);
    question.setText(generateQuestionText(q));
    question.setTypeface(this.bold);
    question.setPadding(0, 0, 0, this.padSmall);
    frame.addView(question);
    
    CheckBox []cbs = new CheckBox[q.options.length()];
    for(int i = 0; i < cbs.length; i++){
      cbs[i] = new CheckBox(this.context);
      cbs[i].setText(q.options.optString(i));
      cbs[i].setPadding(cbs[i].getPaddingLeft(), 0, 0, this.padTiny);
      frame.addView(cbs[i]);
    }
    
    QuestionAnswer qa = this.answers.get(q.id);
    if(this.poll.readOnly && !answers.containsKey(q.id)){
      qa = aGetter.getAnswer(q);
      this.answers.put(qa.questionId, qa);
    }
    if(qa!=null)for(int j = 0; j < qa.choosed.length(); j++){
      // Every stored index must lie within the option count, since it indexes the check box array
      // directly.
      cbs[qa.choosed.optInt(j)].setChecked(true);
    }
    
    for(int i = 0; i < cbs.length; i++){
      if(this.poll.readOnly){
        cbs[i].setClickable(false);
      }else{
        cbs[i].setOnCheckedChangeListener(new MultipleOptionOnClickListener(i, q));
      }
    }
    
    return frame;
  }
  
  /**
   * The watcher is added before `setText` restores the saved text, so restoring fires
   * `afterTextChanged`, which writes the same text back into the same entry.
   */
  private LinearLayout generateOpenOption(Question q){
    LinearLayout frame = new LinearLayout(this.context);
    frame.setOrientation(LinearLayout.VERTICAL);
    
    TextView question = new TextView(this.context);
    question.setText(generateQuestionText(q));
    question.setTypeface(this.bold);
    question.setPadding(0, 0, 0, this.padSmall);
    
    EditText edit = new EditText(this.context);
    edit.setLines(3);
    edit.setGravity(Gravity.TOP);
    
    QuestionAnswer qa = this.answers.get(q.id);
    if(this.poll.readOnly){
      if(!answers.containsKey(q.id)){
        qa = aGetter.getAnswer(q);
        this.answers.put(qa.questionId, qa);
      }
      edit.setFocusable(false);
      edit.setClickable(false);
    }else{
      edit.addTextChangedListener(new OpenOptionListener(q));
    }
    if(qa!=null)edit.setText(qa.text);
    frame.addView(question);
    frame.addView(edit);
    
    return frame;
  }
  
  private String generateQuestionText(Question q){
    // For example, order 3, required, title "Age" gives "3.* Age"; when not required it gives "3.
    // Age".
    return q.order +"." + (q.requaied ? "* " : " ") + q.title;
  }
  
  private class OpenOptionListener implements TextWatcher{
    
    private Question q = null;
    
    public OpenOptionListener(Question q){
      this.q = q;
    }
    
    /**
     * Creates the entry lazily with empty text and no choices, then stores the whole current text
     * on each change.
     */
    public void afterTextChanged (Editable s){
      QuestionAnswer qa = answers.get(q.id);
      if(qa == null){
        qa = new QuestionAnswer(q.pollId, q.id, q.order, "", new JSONArray());
        answers.put(qa.questionId, qa);
      }
      qa.text = s.toString();
      Log.d("TEXT", qa.text);
    }
    
    public void beforeTextChanged (CharSequence s, int start, int count, int after){}
    public void onTextChanged (CharSequence s, int start, int before, int count){}
    
  }
  
  private class MultipleOptionOnClickListener implements CompoundButton.OnCheckedChangeListener{
    
    private int position = 0;
    private Question q = null;
     
    public MultipleOptionOnClickListener(int position, Question q){
      super();
      this.position = position;
      this.q = q;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      QuestionAnswer qa = answers.get(this.q.id);
      if(qa == null){
        qa = new QuestionAnswer(q.pollId, q.id, q.order, "", new JSONArray());
        answers.put(qa.questionId, qa);
      }
      
      if(isChecked){
        if(q.max > qa.choosed.length()){
          qa.choosed.put(position);
        }else{
          buttonView.setChecked(!isChecked);
        }
      }else{
        // Rebuilds the array without any occurrence of this position.
        JSONArray jarr = new JSONArray();
        for(int i = 0; i < qa.choosed.length(); i++){
          int id = qa.choosed.optInt(i);
          if(id != position)jarr.put(id);
        }
        qa.choosed = jarr;
      }
    }
    
  }
  
  private class SingleOptionOnClickListener implements View.OnClickListener{
    
    private int position = 0;
    private Question q = null;
     
    public SingleOptionOnClickListener(int position, Question q){
      super();
      this.position = position;
      this.q = q;
    }
    
    /**
     * Slot 0 holds the single choice: put(0, …) appends on an empty array and overwrites the
     * earlier choice otherwise.
     */
    public void onClick(View view){
      QuestionAnswer qa = answers.get(this.q.id);
      if(qa == null){
        qa = new QuestionAnswer(q.pollId, q.id, q.order, "", new JSONArray());
        answers.put(q.id, qa);
      }
      
      try{
        qa.choosed.put(0, this.position);
      }catch(Exception e){}
    }
    
  }
  
  /**
   * Supplies stored answers for read-only polls and is called once per question, the first time
   * its row is built.
   */
  public interface AnswersGetter{
    
    public QuestionAnswer getAnswer(Question q);
    
  }
  
}
