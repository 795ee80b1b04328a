package com.evdedex.infra.messaging_ui.fragment;

/**
 * The hosting activity implements this so the conversation fragment can switch the activity's
 * display modes.
 */
public interface ConversationFragmentCallbacks {

    /**
     * Set the Conversation's Activity Full Image Mode
     *
     * @param isFullImageOn whether is Activity's full image mode is on
     */
    void setFullImageMode(boolean isFullImageOn);

    /**
     * The Survey has been submitted
     *
     * @param iFeedbackActions {@link IFeedbackActions} to get the survey feedback data
     */
    void onSurveySubmitted(IFeedbackActions iFeedbackActions);

    /**
     * Set feedback mode for container activity
     *
     * @param isFullScreenFeedback if true then the activity will be set to full screen mode else to regular mode
     * @param feedBackData      the feedback model needed to display the proper actions in the activity
     */
    void setFeedBackMode(boolean isFullScreenFeedback, IFeedbackActions feedBackData);

    /**
     * Set secure form mode for container activity
     *
     * @param isSecureForm if true then the activity will be set to secure form mode else to regular mode
     * @param url          the url of the secure form
     */
    void setSecureFormMode(boolean isSecureForm, String url);

    /**
     * Null-object implementation in which every method does nothing. A fragment can hold it
     * instead of null and call callbacks without checking for a host.
     */
    class NullConversationFragmentCallbacks implements ConversationFragmentCallbacks {

        @Override
        public void setFullImageMode(boolean isFullImageOn) {
        }

        @Override
        public void onSurveySubmitted(IFeedbackActions iFeedbackActions) {
        }

        @Override
        public void setFeedBackMode(boolean isFullScreenFeedback, IFeedbackActions feedbackModel) {
        }

        @Override
        public void setSecureFormMode(boolean isSecureForm, String url) {
        }
    }
}
