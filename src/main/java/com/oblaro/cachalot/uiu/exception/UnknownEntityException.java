package com.oblaro.cachalot.uiu.exception;

import java.io.Serializable;

/**
 * Thrown when a named entity of the given kind is unknown.
 */
public class UnknownEntityException extends InvalidInputException
		implements Serializable {
	/***** data *****/
	private String entityName;
	private String name;

	/***** creation *****/
	public UnknownEntityException(final String entityName, final String name) {
		// Builds, for example, "unknown host 'pc3'" from entityName "host" and name "pc3"; null
		// parts print as "null".
		super(new StringBuffer("unknown ").append(entityName).append(" '").
			append(name).append('\'').toString());

		this.entityName = entityName;
		this.name = name;
	}

	/***** access *****/
	public String getEntityName() {
		return entityName;
	}

	public String getName() {
		return name;
	}
}
