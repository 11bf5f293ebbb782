package org.eclipse.cobol.core.util;

/**
 * This interface is to implement validations
 * 
 */
public interface IValidator {
	/**
	 * This returns the objet of ValidationVO
	 * @return the validation value objects
	 */
	public ValidationVO[] getValidationVO();
}
