// Stand-in for Firebase Auth's AuthResult: the result of a sign-in or link; the app reads only the task's success.
package com.google.firebase.auth;

public class AuthResult {
}
