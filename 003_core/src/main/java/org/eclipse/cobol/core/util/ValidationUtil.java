package org.eclipse.cobol.core.util;

import org.eclipse.core.runtime.IStatus;

/**
 * 
 * This Class computes statuses for Validations based on a type.
 * 
 */
public class ValidationUtil {

	/**
	 * Validates the given value objects and returns an array of
	 * {@link IStatus} objects, one for each value object.
	 * 
	 * 
	 * @param validationVOs
	 * @return the statuses, or null if no value objects were given
	 */
	public static IStatus[] computeValidationStatuses(
			ValidationVO[] validationVOs) {
		
		IStatus[] resultStatus = null;
		// Null or empty input returns null, not an empty array.
		if (validationVOs != null && validationVOs.length > 0) {
			resultStatus = new IStatus[validationVOs.length];
			for (int i = 0; i < validationVOs.length; i++) {
				int type = validationVOs[i].getType();
				// Each entry's type must be one that validate handles, so that the status is
				// non-null before it is read below.
				resultStatus[i] = ValidationManager.validate(type,
						validationVOs[i].getValidatedText());
				String appendText = validationVOs[i].getDisplayMessage();
				if(appendText!=null && appendText.length()>0){
					// The text is appended after a colon, e.g. "Bad name" and "Program" give "Bad
					// name:Program". The rebuilt status keeps the severity but takes this plugin's
					// id and uses the severity as its code.
					resultStatus[i] = StatusUtil.createStatus(resultStatus[i].getSeverity(), resultStatus[i].getMessage().concat(":").concat(appendText));//$NON-NLS-1$
				}
			}
		}

		return resultStatus;
	}

}
