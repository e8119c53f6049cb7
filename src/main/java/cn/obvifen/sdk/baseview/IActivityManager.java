/*
 * Contract for a host that keeps a stack of BaseView pages, pushing and popping them, and shows
 * the shared chrome around them: logo and title bar, step indicator, waiting dialog and toasts.
 */
package cn.obvifen.sdk.baseview;

public interface IActivityManager {
	public void pushViewToStack(BaseView nextView);

	public void popViewFromStackWithUpdatedContent();
	
	public void popViewFromStack();
	
	public void NewpopViewFromStack();
	
	public void showLogoBar(int iconResId);
	
	public void showTitleBar(boolean withBackbtn);
	
	public void showWaitingDialog();
	
	public void cancelWaitingDialog();
	
	public void showToastMsg(String msg);

	public void setTitleDesc(int index, String title);

	public void setTitleStep1Content(String content);

	public void setTitleStep2Content(String content);
	
	public void showTitleSteps(int curStep, int totalSteps);
}
