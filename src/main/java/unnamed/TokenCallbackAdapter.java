/*
 * Bridges token events to a ResultListener: failures are always forwarded and reported as handled,
 * and only tokens passing the test below become AccessTokens.
 */
package unnamed;

public final class TokenCallbackAdapter implements TokenListener {
   public final TokenFilter filter;
   public final ResultListener callback;

   public TokenCallbackAdapter(TokenFilter filter, ResultListener callback) {
      this.filter = filter;
      this.callback = callback;
   }

   @Override
   public final boolean onFailure(Exception e) {
      this.callback.onFailure(e);
      return true;
   }

   @Override
   public final boolean onToken(Token token) {
      // Only type-4 tokens that the filter rejects are delivered; a null value there goes to
      // Preconditions.fail, and all other tokens return false.
      if(token.type == 4 && !this.filter.accepts(token)) {
         String value = token.value;
         if(value != null) {
            long startTime = token.startTime;
            long endTime = token.endTime;
            AccessToken accessToken = new AccessToken(value, startTime, endTime);
            this.callback.onSuccess(accessToken);
            return true;
         }

         Preconditions.fail("Null token");
      }

      return false;
   }
}
