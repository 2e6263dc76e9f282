package com.zenleria.android.network.model;

import java.lang.reflect.Field;

/**
 * Reflective toString shared by models that do not override it.
 */
public class BaseModel {
	
	  @Override
	  public String toString() {
	      StringBuilder result = new StringBuilder();
	      String newLine = System.getProperty("line.separator");

	      result.append(this.getClass().getSimpleName() + " Object {");
	      result.append(newLine);

	      //determine fields declared in this class only (no fields of superclass)
	      Field[] fields = this.getClass().getDeclaredFields();

	      //print field names paired with their values
	      for ( Field field : fields  ) {
	    	  if(!field.getName().equals("data") && !field.getName().equals("login")) {
		          result.append("  ");
		          try {
		              // Needed so private fields can be read reflectively.
		              field.setAccessible(true);
		              result.append(field.getName());
		              result.append(": ");
		              //requires access to private field:
		              result.append( field.get(this) );
		          } catch ( IllegalAccessException ex ) {
		              System.out.println(ex);
		          }
		          result.append(newLine);
	    	  }
	      }
	      result.append("}");

	      return result.toString();
	  }
}
