/*
 * Holds the database connection and cursor for one goal's steps and applies every change to the
 * GOALSTEPS table and to the goal's counts. Steps are queried in descending USERORDER, and item 0
 * is a synthetic top row, so cursor row i is item i+1. After each write the cursor is requeried
 * and the change is posted on one of five LiveData channels. These channels are created only by
 * their getters, which must run before loadSteps writes to them.
 */
package sk.melverio.ilive.mypower.goals.steps;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.GoalStep;
import sk.melverio.ilive.database.model.Goal;

public class GoalStepsViewModel extends AndroidViewModel {


    private Goal goal;
    protected MutableLiveData<String> messageData;
    protected MutableLiveData<Boolean> refreshData;
    protected MutableLiveData<Integer> editData;
    protected MutableLiveData<Integer> resetData;
    protected MutableLiveData<Boolean> deleteData;
    protected Application application = null;


    /**
     * 0 before any load, 1 while loadSteps reopens the database, 2 afterwards; getStepCount and
     * getStep give 0 and null unless it is 2.
     */
    private  int state=0;
    private SQLiteDatabase database = null;
    private Cursor cursor = null;
    /**
     * saveStep rebinds the row at this position, so callers set it before saving.
     */
    private Integer selectedPosition=null;



    public GoalStepsViewModel(Application application) {
        super(application);
        this.application = this.getApplication();
    }



    /**
     * Completion grows upward from the bottom row. An unchecked step can be checked only if it is
     * the last row or the row below is checked. A checked step can be unchecked only at position 0
     * or if the row above is unchecked. With rows 0 to 3 and only row 3 checked, row 2 may be
     * checked but row 1 may not. The row above is rebound because the adapter's emoticon moves
     * between the toggled row and the one above it.
     */
    public void onStepChecked(int position){
        setSelectedPosition(position);
        GoalStep step=getStep(position);
        boolean canToggle;
        if(step.completed){
            canToggle=(position==getFirstPosition())||(!getStep(position-1).completed);
        }else{
            canToggle=(position==getLastPosition())||(getStep(position+1).completed);
        }

        if(canToggle){
            toggleStep(step);
        }

        requestEdit(position-1);


    }

    /**
     * Posting to the main looper puts loadSteps on the main thread, where LiveData allows
     * setValue.
     */
    public void setGoal(Goal goal){

        this.goal=goal;

        Handler mainHandler = new Handler(Looper.getMainLooper());

        // Post the Runnable to the main thread's message queue
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadSteps();
        }
        });


    }

    public void setSelectedPosition(Integer selectedPosition) {
        this.selectedPosition =selectedPosition;
    }




    /**
     * Both steps are read before either update. The reused ContentValues has its USERORDER
     * replaced by the second put, and the requery lets the next getStep see the new order.
     */
    public void swapSteps(int srcPosition,int dropPosition){
        GoalStep srcStep = getStep(srcPosition);
        GoalStep dropStep = getStep(dropPosition);

        int dropOrder =dropStep.userOrder;



        ContentValues updateStepOrderValues = new ContentValues();
        updateStepOrderValues.put("USERORDER", srcStep.userOrder);
        database.update("GOALSTEPS", updateStepOrderValues, "_id = ?", new String[] { Integer.toString(dropStep.id)});

        updateStepOrderValues.put("USERORDER", dropOrder);
        database.update("GOALSTEPS", updateStepOrderValues, "_id = ?", new String[] {Integer.toString(srcStep.id) });

        reloadCursor(false);

    }



    @Override
    protected void onCleared() {
        super.onCleared();
        if (cursor!=null){cursor.close();}
        if (database != null) {database.close();}

    }


    /**
     * If the query throws, a W-type message is posted for the fragment's warning dialog and the
     * cursor stays null. State still becomes 2, so the list then counts as empty.
     */
    private void loadSteps(){

        state=1;
        if(cursor!=null){
            cursor.close();
            cursor=null;
        }

        if(database!=null){
            database.close();
            database=null;
        }

        try {
            DatabaseHelper dbHelper = new DatabaseHelper(this.application);
            database = dbHelper.getReadableDatabase();
            cursor = database.query("GOALSTEPS", null, "GOALID = ?", new String[]{Integer.toString(goal.id)}, null, null, "USERORDER DESC");
        } catch (SQLiteException e) {

            messageData.setValue("W;Warning;"+application.getResources().getString(R.string.warning_message_database_unavailable));

        }
        state=2;
        refreshData.setValue(true);
    }

    public void requestDelete(){
        reloadCursor(false);
        deleteData.setValue(true);

    }

    public void requestEdit(int dataPosition){
        reloadCursor(false);
       editData.setValue(dataPosition);
    }

    /**
     * Does nothing before loadSteps has opened the database; a failing query leaves the cursor
     * null, which counts as zero rows.
     */
    public void reloadCursor(boolean refresh) {

        if(database==null){
            return;
        }

        if(cursor!=null){
            cursor.close();
            cursor=null;
        }

        try {
            cursor = database.query("GOALSTEPS", null, "GOALID = ?", new String[]{Integer.toString(goal.id)}, null, null, "USERORDER DESC");
        } catch (Throwable th) {
            cursor = null;
        }

        if(refresh) {
            refreshData.setValue(true);
        }
    }




    private int getFirstPosition(){
        return 0;
    }

    private int getLastPosition(){
        return getStepCount()-1;
    }


    /**
     * completedCount stays within 0 to stepCount. The goal is written before the step flips,
     * because the direction is read from the step's old state.
     */
    private void toggleStep(GoalStep step){



        if(step.completed){

            if(goal.completedCount>0) {
                goal.completedCount--;
            }
        }else{
            if(goal.completedCount<goal.stepCount) {
                goal.completedCount++;
            }
        }



        DatabaseHelper.updateGoal(application,goal);

        step.completed=!step.completed;

        saveStep(step);

    }

    public void addStep(GoalStep step){

        DatabaseHelper.insertGoalStep(application,step);


        goal.stepCount++;

        DatabaseHelper.updateGoal(application,goal);

        requestDelete();

    }


    /**
     * The selected flag makes the adapter use the FULL layout, and saveStep rebinds the row so the
     * layout switches.
     */
    public void toggleExpanded(int position){
        setSelectedPosition(position);
        GoalStep step = getStep(position);
        step.selected =!step.selected;
        saveStep(step);

    }

    public void clearSelection() {
        selectedPosition =null;
    }

    public void clearMessage() {

        if (messageData == null) {
            messageData= new MutableLiveData<String>();
        }
        messageData.setValue("");

    }

    /**
     * After deleting, the selection is cleared and the goal's counts are lowered. resetData
     * carries the old position so the fragment can remove that row.
     */
    public void deleteStep(Integer selected){

        if(selected==null){
            return;
        }else{
            clearSelection();
        }

        GoalStep step=getStep(selected);

        if(step!=null) {

            DatabaseHelper.deleteGoalStepRecordById(application, step.id);

            goal.stepCount--;
            if(step.completed){goal.completedCount--;}
            DatabaseHelper.updateGoal(application,goal);


            reloadCursor(false);

            resetData.setValue(selected);


        }



    }


    public void saveStep(GoalStep step){

        DatabaseHelper.updateGoalStep(application,step);

        requestEdit(getSelectedPosition());

    }



    public MutableLiveData<Boolean> getRefreshData(){

        if (refreshData == null) {
            refreshData = new MutableLiveData<Boolean>();

        }
        return refreshData;

    }


    public MutableLiveData<Boolean> getDeleteData(){

        if (deleteData == null) {
            deleteData = new MutableLiveData<Boolean>();

        }
        return deleteData;

    }

    public MutableLiveData<Integer> getEditData(){

        if (editData == null) {
            editData = new MutableLiveData<Integer>();

        }
        return editData;

    }

    public MutableLiveData<Integer> getResetData(){

        if (resetData == null) {
            resetData = new MutableLiveData<Integer>();

        }
        return resetData;

    }



    public Goal getGoal() {
        return goal;
    }

    /**
     * One is added for the top row when steps exist: 3 steps give 4 items, while none give 0 and
     * hide the top row too.
     */
    public int getStepCount(){
        if(state!=2){
            return 0;
        }

        if((cursor != null )&&(cursor.getCount()>0)) {
            return cursor.getCount()+1;
        }else{
            return 0;
        }

    }

    /**
     * Index 0 is a blank step with an empty name and order Integer.MAX_VALUE, which the adapter
     * draws with TOP; index 2 reads cursor row 1.
     */
    public GoalStep getStep(int index){

        if(state != 2){
            return null;
        }

        if(index==0){
            return new GoalStep(0,goal.id,false,true,false,false,"","",Integer.MAX_VALUE);
        }
        return DatabaseHelper.readGoalStep(cursor, index-1);
    }



    public Integer getSelectedPosition() {
        return selectedPosition;
    }


    public MutableLiveData<String> getMessageData() {
        if (messageData == null) {
            messageData= new MutableLiveData<String>();

        }
        return messageData;
    }



}
