package com.evdedex.infra.messaging_ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import com.evdedex.infra.messaging_ui.fragment.IFeedbackActions;

/**
 * This abstract UIView class should be extended by UIVIew or a UISDK that want to mange LP toolbar.
 * Subclasses are responsible for updating the values in the toolbar such as agent & brand name and its image.
 */
public abstract class LPToolBar extends Toolbar {

    /**
     * Empty hook that onResume calls. Subclasses override it to start listening for updates and
     * should undo the work in unregisterReceivers.
     */
    protected void registerReceivers() {
    }

    public LPToolBar(Context context) {
        super(context);
    }

    public LPToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LPToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Empty hook. Nothing in this class calls it, so a subclass must call it itself if it needs
     * it.
     */
    protected void initReceivers() {
    }

    /**
     * UI method to set full image on/off
     *
     * @param setFullImage set image to full
     */
    public void setFullImageMode(boolean setFullImage) {
    }

    /**
     * UI method to set the surveys mode
     *
     * @param mode              true for feedback mode false otherwise.
     * @param feedbackActions   use this interface in order to set life cycle actions for the feedback interface.
     */
    public void setFeedBackMode(boolean mode, IFeedbackActions feedbackActions) {
    }

    /**
     * UI method to set agent name.
     *
     * @param agentName - agentName
     */
    public void setAgentName(String agentName) {
    }

    /**
     * UI method to set brand id
     *
     * @param brandId - brand id
     */
    public void setBrandId(String brandId) {
    }

    /**
     * UI method to update Agent name in tool bar
     */
    protected void updateAgent() {
    }

    /**
     * UI method to update LPToolBar view
     * If the class that this class is extending holds any data that needs to be updated the method needs to  be overridden
     */
    public void updateToolBarData() {
    }

    /**
     * Empty hook for subclasses. The base toolbar does nothing once init completes.
     */
    public void onInitCompleted() {
    }

    public void onSurveySubmitted(IFeedbackActions feedbackActions) {
    }

    /**
     * Registration happens only here. A subclass that overrides onResume without calling super
     * never gets registerReceivers called.
     */
    public void onResume() {
        registerReceivers();
    }

    /**
     * Pairs with onResume, so receivers registered on resume are released on pause.
     */
    public void onPause() {
        unregisterReceivers();
    }

    protected void unregisterReceivers() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
