/*
 * Declares the events a nested fragment reports to the fragment that contains it: secure-form
 * mode, full-image mode, sliding a fragment out and survey results.
 */
package com.evdedex.infra.messaging_ui.fragment;

/**
 * All user events (actions) from nested Fragments
 */
public interface NestedFragmentsContainerCallbacks
{
	void setSecureFormMode(boolean isInSecureFormFragment, String secureFormURL);

	void slideOutSecureFormFragment();

	void setFullImageMode(boolean enabled);

	void slideOutFragment();

	void sendCSAT(int rating, int surveyId);

	void onSurveySubmitted(String postSurveyJson);

	/**
	 * Every method is empty, so a fragment whose parent lacks these callbacks can call them
	 * unconditionally.
	 */
	class NullNestedFragmentsContainerCallbacks implements NestedFragmentsContainerCallbacks
	{

		@Override
		public void setSecureFormMode(boolean isInSecureFormFragment, String secureFormURL) {}

		@Override
		public void slideOutSecureFormFragment() {}

		@Override
		public void setFullImageMode(boolean enabled) {}

		@Override
		public void slideOutFragment() {}

		@Override
		public void sendCSAT(int rating, int surveyId) {}

		@Override
		public void onSurveySubmitted(String postSurveyJson) {}
	}
}
