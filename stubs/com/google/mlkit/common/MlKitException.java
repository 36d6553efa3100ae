// Stand-in for ML Kit's MlKitException (com.google.mlkit:common): only named in throws clauses.
package com.google.mlkit.common;

public class MlKitException extends Exception {
}
