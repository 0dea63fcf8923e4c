/*
 * Carries request and reply exchanges with a camera over a PtpConnection in one of two packet
 * framings chosen by mode. Mode 0 reads a 32-bit packet type at offset 4 and a result code at
 * offset 8, while any other mode reads a 16-bit packet code at offset 4 and an error code at
 * offset 6. login opens the main socket and stores the server name; in mode 0 it also opens the
 * event socket. sendCommand, sendData and receiveData each send one request and throw
 * ErrorCodeException for a reply code other than 8193.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;

public final class PacketTransport implements Capability {
   /**
    * Set from outside before any method runs; every instance method dereferences it without a null
    * check.
    */
   public PtpConnection channel;
   /**
    * Filled by login from the string at offset 28 of the acknowledgement; null until then.
    */
   public String serverName;
   /**
    * 0 selects the type-based framing; every other value takes the code-based default branches.
    */
   public final byte mode;

   public PacketTransport(byte mode) {
      this.mode = mode;
   }

   /**
    * Returns 0 for a null packet or one under 8 bytes, so a missing reply never matches any
    * expected type.
    */
   public static int getPacketType(CameraErrorCodes packet) {
      return packet != null && packet.length() >= 8 ? packet.getInt(4) : 0;
   }

   public static short getPacketCode(CameraErrorCodes packet) {
      return (short)(packet != null && packet.length() >= 8 ? packet.getShort(4) : 0);
   }

   /**
    * Falls back to 8194 for a null packet or one under 10 bytes, a value that fails every check
    * against 8193, so a missing reply counts as an error.
    */
   public static short getResultCode(CameraErrorCodes packet) {
      return (short)(packet != null && packet.length() >= 10 ? packet.getShort(8) : 8194);
   }

   public static short getErrorCode(CameraErrorCodes packet) {
      return (short)(packet != null && packet.length() >= 10 ? packet.getShort(6) : 8194);
   }

   /**
    * Type-7 packets carry the id at offset 10 and all others at offset 8; a null packet or one
    * under 12 bytes gives -1.
    */
   public static int getTransactionId(CameraErrorCodes packet) {
      return packet == null || packet.length() < 12 ? -1 : (getPacketType(packet) == 7 ? packet.getInt(10) : packet.getInt(8));
   }

   @Override
   public final boolean isConnected() {
      switch(this.mode) {
      case 0:
         return this.channel.mainOpen && this.channel.eventOpen;
      default:
         return this.channel.mainOpen;
      }
   }

   @Override
   public final void receiveData(Callback callback, short code, int transactionId, int[] params, int timeout) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
      switch(this.mode) {
      case 0: {
         PtpConnection channel = this.channel;
         // The first reply is either a final response (type 7) or the start of a data phase (type
         // 9 or 10).
         channel.sendPacket(new ControlPacket(code, transactionId, params != null ? params : new int[0], false));
         CameraErrorCodes response = channel.readResponse(timeout);
         byte[] buffer = channel.dataBuffer;
         int responseId = getTransactionId(response);
         if(transactionId != responseId) {
            System.out.println("tid missmatch *" + transactionId + " " + responseId);
            // Only a small id gap, under 10, is drained as leftovers of earlier transactions; a
            // larger gap falls through, and the reply is handled as if it matched.
            if(Math.abs(transactionId - responseId) < 10) {
               // drain packets of earlier transactions until the expected one arrives
               pending:
               for(; transactionId != getTransactionId(response); response = channel.readResponse(-1)) {
                  // A stale data phase is consumed and discarded: each data header (10 or 12) has
                  // its payload read into a progress-only sink until an end header (12). A header
                  // of any other type is a response whose bytes are skipped and which must be type
                  // 7, after which the outer loop reads the next reply with no timeout (-1).
                  if(getPacketType(response) == 9 || getPacketType(response) == 10) {
                     response.getLong(12);
                     long[] progress = new long[1];
                     CameraErrorCodes header;
                     do {
                        header = channel.readHeader(-1);
                        if(getPacketType(header) != 10 && getPacketType(header) != 12) {
                           header.toString();
                           // The length field includes the 12-byte header, so a length of 1036
                           // leaves 1024 bytes to discard in buffer-sized reads.
                           int remaining = header.getInt(0) - 12;

                           while(remaining > 0) {
                              int read;
                              try {
                                 read = channel.mainInput.read(buffer, 0, Math.min(remaining, buffer.length));
                              } catch (IOException e) {
                                 String message = e.getMessage();
                                 throw new CameraRuntimeException(Strings.concat("could not read data stream1 ", message));
                              }

                              if(read < 0) {
                                 throw new CameraRuntimeException("could not read data stream1 end of stream");
                              }

                              if(read != 0) {
                                 remaining -= read;
                              }
                           }

                           if(getPacketType(header) != 7) {
                              throw new CameraRuntimeException("wrong packet type");
                           }

                           continue pending;
                        }

                        int length = header.getInt(0) - 12;
                        header.getInt(8);
                        channel.readData(length, new AppHelper(progress, (byte)28));
                     } while(getPacketType(header) != 12);

                     channel.readResponse(-1);
                  } else if(response.length() > 0 && getPacketType(response) != 7) {
                     throw new CameraRuntimeException("wrong packet type: " + getPacketType(response));
                  }
               }
            }
         }

         // Data phase of the expected transaction: totalLength comes from the 64-bit field at
         // offset 12 and is handed to the sink for progress, and each header is read with no
         // timeout.
         if(getPacketType(response) == 9 || getPacketType(response) == 10) {
            long totalLength = response.getLong(12);
            long[] progress = new long[1];

            while(true) {
               CameraErrorCodes header = channel.readHeader(-1);
               // A header that is neither data (10) nor end (12) is taken as the final response;
               // its trailing bytes are skipped so the stream stays aligned, then it must be type
               // 7.
               if(getPacketType(header) != 10 && getPacketType(header) != 12) {
                  header.toString();
                  int remaining = header.getInt(0) - 12;

                  while(remaining > 0) {
                     int read;
                     try {
                        read = channel.mainInput.read(buffer, 0, Math.min(remaining, buffer.length));
                     } catch (IOException e) {
                        String message = e.getMessage();
                        throw new CameraRuntimeException(Strings.concat("could not read data stream1 ", message));
                     }

                     if(read < 0) {
                        throw new CameraRuntimeException("could not read data stream1 end of stream");
                     }

                     if(read != 0) {
                        remaining -= read;
                     }
                  }

                  if(getPacketType(header) != 7) {
                     throw new CameraRuntimeException("wrong packet type");
                  }

                  // The result is recorded before the check, so it is kept even when the exception
                  // follows.
                  CameraErrorCodes.setResultCode(getResultCode(header));
                  if(getResultCode(header) != 8193) {
                     throw new ErrorCodeException(getResultCode(header));
                  }

                  return;
               }

               int length = header.getInt(0) - 12;
               int dataTransactionId = header.getInt(8);
               // A differing id is only logged; the chunk still goes to the callback, tagged with
               // the header's id.
               if(transactionId != dataTransactionId) {
                  System.out.println("tid missmatch " + transactionId + " " + dataTransactionId);
               }

               channel.readData(length, new PacketDataSink(progress, callback, dataTransactionId, totalLength, (byte)0));
               // After an end packet the response is read with the caller's timeout, and only a
               // type-7 failure throws, without recording the result code.
               if(getPacketType(header) == 12) {
                  CameraErrorCodes end = channel.readResponse(timeout);
                  if(getPacketType(end) == 7 && getResultCode(end) != 8193) {
                     throw new ErrorCodeException(getResultCode(end));
                  }

                  return;
               }
            }
         }

         // Without a data phase, a null or empty reply returns quietly; any other reply must be a
         // type-7 response whose code is recorded and must be 8193.
         if(response != null && response.length() != 0) {
            if(getPacketType(response) != 7) {
               throw new CameraRuntimeException("wrong packet type: " + getPacketType(response));
            }

            CameraErrorCodes.setResultCode(getResultCode(response));
            if(getResultCode(response) != 8193) {
               throw new ErrorCodeException(getResultCode(response));
            }
         }
         return;
      }
      default: {
         PtpConnection channel = this.channel;
         // An id of -1 reads the stream channel without sending a request: an 8-byte prefix gives
         // the total length including itself, so 8200 leaves 8192 bytes for the callback, while an
         // untouched -1 gives -9 and nothing is read.
         if(transactionId == -1) {
            LengthHolder holder = new LengthHolder();
            holder.length = -1L;
            channel.readStreamData(8, holder);
            long length = holder.length - 8L;
            long[] progress = new long[1];
            if(length > 0L) {
               channel.readStreamData((int)length, new PacketDataSink(progress, callback, transactionId, length, (byte)1));
            }
         } else {
            // The reply header is then either data (code 2) or a final response (code 3).
            channel.sendPacket(new ControlPacket(code, transactionId, params != null ? params : new int[0], (byte)13));
            CameraErrorCodes header = channel.readHeader(timeout);
            header.toString();
            if(getPacketCode(header) == 2) {
               long[] progress = new long[1];
               int length = header.getInt(0) - 12;
               int dataTransactionId = header.getInt(8);
               channel.readData(length, new WifiCallback(progress, callback, dataTransactionId, length));
               CameraErrorCodes end = channel.readResponse(timeout);
               // If the packet after the data is not a response, one more packet is read, and only
               // a code-3 failure there throws.
               if(getPacketCode(end) == 3) {
                  CameraErrorCodes.setResultCode(getErrorCode(end));
                  if(getErrorCode(end) != 8193) {
                     throw new ErrorCodeException(getErrorCode(end));
                  }
               } else {
                  CameraErrorCodes next = channel.readResponse(timeout);
                  if(getPacketCode(next) == 3 && getErrorCode(next) != 8193) {
                     throw new ErrorCodeException(getErrorCode(next));
                  }
               }
            } else {
               header.toString();
               // Without data, the header itself must be the code-3 response, whose error code is
               // recorded before the success check.
               if(getPacketCode(header) != 3) {
                  throw new CameraRuntimeException("wrong packet type");
               }

               CameraErrorCodes.setResultCode(getErrorCode(header));
               if(getErrorCode(header) != 8193) {
                  throw new ErrorCodeException(getErrorCode(header));
               }
            }
         }
         return;
      }
      }
   }

   @Override
   public final String getServerName() {
      switch(this.mode) {
      case 0:
         return this.serverName;
      default:
         return this.serverName;
      }
   }

   @Override
   public final void sendData(CameraErrorCodes data, short code, int transactionId, int[] params, int timeout) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
      switch(this.mode) {
      case 0: {
         PtpConnection channel = this.channel;
         int[] parameters = params != null ? params : new int[0];
         channel.sendPacket(new ControlPacket(code, transactionId, parameters, true));
         long dataLength = data.length();
         // A 20-byte start packet holds length 20, type 9 and the transaction id, then the 64-bit
         // total length at offsets 12 to 19.
         CameraErrorCodes startData = new ControlPacket(20, (byte)9);
         startData.putInt(0, 20);
         startData.putInt(4, 9);
         startData.putInt(8, transactionId);
         // total data length, little-endian
         byte[] startBytes = startData.data;
         // For 0x1234 bytes, offset 12 gets 0x34, offset 13 gets 0x12, and offsets 14 to 19 get 0.
         startBytes[12] = (byte)dataLength;
         startBytes[13] = (byte)(dataLength >> 8);
         startBytes[14] = (byte)(dataLength >> 16);
         startBytes[15] = (byte)(dataLength >> 24);
         startBytes[16] = (byte)(dataLength >> 32);
         startBytes[17] = (byte)(dataLength >> 40);
         startBytes[18] = (byte)(dataLength >> 48);
         startBytes[19] = (byte)(dataLength >> 56);
         channel.sendPacket(startData);
         // Subclasses write their payload only now, after their fields are set.
         data.fillPayload();
         byte[] payload = data.data;
         // The whole payload goes in one type-12 end packet sized payload plus header, so 100
         // payload bytes give a 112-byte packet.
         int packetLength = payload.length + 12;
         CameraErrorCodes endData = new ControlPacket(packetLength, (byte)4);
         endData.putInt(0, payload.length + 12);
         endData.putInt(4, 12);
         endData.putInt(8, transactionId);
         endData.putBytes(12, payload);
         channel.sendPacket(endData);
         // Only a type-7 reply other than 8193 throws; the result code is not recorded here.
         CameraErrorCodes response = channel.readResponse(timeout);
         if(getPacketType(response) == 7 && getResultCode(response) != 8193) {
            short result = getResultCode(response);
            throw new ErrorCodeException(result);
         }
         return;
      }
      default: {
         PtpConnection channel = this.channel;
         int[] parameters = params != null ? params : new int[0];
         channel.sendPacket(new ControlPacket(code, transactionId, parameters, (byte)13));
         // Subclasses write their payload only now, after their fields are set.
         data.fillPayload();
         byte[] payload = data.data;
         int packetLength = payload.length + 12;
         // This framing puts code 2 at offset 4 and the operation code at offset 6, ahead of the
         // transaction id and the payload.
         CameraErrorCodes dataPacket = new ControlPacket(packetLength, (byte)10);
         dataPacket.putInt(0, payload.length + 12);
         dataPacket.putShort(4, (short)2);
         dataPacket.putShort(6, code);
         dataPacket.putInt(8, transactionId);
         dataPacket.putBytes(12, payload);
         channel.sendPacket(dataPacket);
         CameraErrorCodes response = channel.readResponse(timeout);
         if(getPacketCode(response) == 3 && getErrorCode(response) != 8193) {
            short result = getErrorCode(response);
            throw new ErrorCodeException(result);
         }
         return;
      }
      }
   }

   @Override
   public final CameraErrorCodes pollEvent(int timeout) throws CameraRuntimeException {
      switch(this.mode) {
      case 0:
         return this.channel.readPacket(timeout);
      default:
         // Other modes swallow any read exception and return null, so null there also covers
         // failures.
         CameraErrorCodes packet = null;

         try {
            packet = this.channel.readPacket(timeout);
         } catch (Exception e) {
            // a failed read yields null
         }

         return packet;
      }
   }

   @Override
   public final void login(byte[] guid, String name, TimeoutAction action) throws AuthException {
      switch(this.mode) {
      case 0: {
         PtpConnection channel = this.channel;
         channel.address.toString();
         // Mode 0 uses port 15740 and a 46-byte request holding length, type 1, the 16-byte guid
         // at 8, the name at 24 and two 16-bit fields at 42 and 44.
         channel.connectMain(15740);

         try {
            CameraErrorCodes request = new ControlPacket(46, (byte)6);
            request.putInt(0, 46);
            request.putInt(4, 1);
            request.putBytes(8, guid);
            request.putString(24, "CamRelay");
            request.putShort(42, (short)0);
            request.putShort(44, (short)1);
            channel.sendPacket(request);
         } catch (CameraIoException e) {
            e.printStackTrace();
            throw new AuthException(3);
         }

         CameraErrorCodes ack;
         try {
            // action runs after the request is sent and before the wait for the acknowledgement,
            // with a timeout of 30000; a read failure becomes AuthException(5).
            action.run();
            ack = channel.readResponse(30000);
         } catch (CameraRuntimeException e) {
            throw new AuthException(5);
         }

         // Anything but a type-2 acknowledgement fails with code 6, including a missing reply,
         // which reads as type 0.
         if(getPacketType(ack) != 2) {
            throw new AuthException(6);
         }

         CameraErrorCodes ackPacket = new ControlPacket(ack.data, (byte)5);
         // The acknowledgement holds a connection number at 8, the server guid at 12 to 27 and the
         // name from 28; the connection number is echoed on the event socket.
         int connectionNumber = ackPacket.getInt(8);
         byte[] serverGuid = ackPacket.getBytes(12, 16);
         CameraErrorCodes.fillBuffer(serverGuid, 0, serverGuid.length);
         this.serverName = ackPacket.getString(28);
         channel.connectEvent(15740);

         try {
            // The 12-byte type-3 event request is written straight to the event stream, and only
            // when connectEvent left that socket open.
            CameraErrorCodes eventRequest = new ControlPacket(12, (byte)7);
            eventRequest.putInt(0, 12);
            eventRequest.putInt(4, 3);
            eventRequest.putInt(8, connectionNumber);
            if(channel.eventOpen) {
               byte[] eventBytes = eventRequest.data;

               try {
                  channel.eventOutput.write(eventBytes);
               } catch (IOException e) {
                  throw new CameraIoException(e.getMessage());
               }
            }
         } catch (CameraIoException e) {
            e.printStackTrace();
            throw new AuthException(3);
         }

         CameraErrorCodes eventAck;
         try {
            eventAck = channel.readPacket(1000);
         } catch (CameraRuntimeException e) {
            throw new AuthException(5);
         }

         // Only a type-5 reply raises AuthException(6); a missing reply or one of any other type
         // is accepted.
         if(getPacketType(eventAck) != 4 && getPacketType(eventAck) == 5) {
            throw new AuthException(6);
         }
         return;
      }
      default: {
         PtpConnection channel = this.channel;
         channel.address.toString();
         // Other modes use port 55740 and an 82-byte request holding length, type 1, a fixed value
         // at 8, the guid at 12 and the name at 28; no event socket is opened here.
         channel.connectMain(55740);

         try {
            CameraErrorCodes request = new ControlPacket(82, (byte)12);
            request.putInt(0, 82);
            request.putInt(4, 1);
            request.putInt(8, -1890327310);
            request.putBytes(12, guid);
            request.putString(28, "CamRelay");
            channel.sendPacket(request);
         } catch (CameraIoException e) {
            e.printStackTrace();
            throw new AuthException(3);
         }

         CameraErrorCodes ack;
         try {
            action.run();
            ack = channel.readResponse(30000);
         } catch (CameraRuntimeException e) {
            throw new AuthException(5);
         }

         if(getPacketCode(ack) != 2) {
            throw new AuthException(6);
         }

         CameraErrorCodes ackPacket = new ControlPacket(ack.data, (byte)11);
         ackPacket.getInt(8);
         byte[] serverGuid = ackPacket.getBytes(12, 16);
         CameraErrorCodes.fillBuffer(serverGuid, 0, serverGuid.length);
         this.serverName = ackPacket.getString(28);
         return;
      }
      }
   }

   @Override
   public final void sendCommand(short code, int transactionId, int[] params, int timeout) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
      switch(this.mode) {
      case 0: {
         PtpConnection channel = this.channel;
         channel.sendPacket(new ControlPacket(code, transactionId, params == null ? new int[0] : params, false));
         CameraErrorCodes response = channel.readResponse(timeout);
         // A type-7 reply other than 8193 throws without recording the result; any other reply
         // type is accepted.
         if(getPacketType(response) == 7 && getResultCode(response) != 8193) {
            throw new ErrorCodeException(getResultCode(response));
         }
         return;
      }
      default: {
         PtpConnection channel = this.channel;
         channel.sendPacket(new ControlPacket(code, transactionId, params == null ? new int[0] : params, (byte)13));
         CameraErrorCodes response = channel.readResponse(timeout);
         if(getPacketCode(response) == 3 && getErrorCode(response) != 8193) {
            throw new ErrorCodeException(getErrorCode(response));
         }

         // After a successful command, code 4124 also opens the event socket on port 55741 and the
         // stream, and code 4120 closes an open stream socket.
         try {
            if(code == 4124) {
               channel.connectEvent(55741);
               channel.connectStream();
            } else if(code == 4120 && channel.streamOpen) {
               try {
                  Socket socket = channel.streamSocket;
                  if(socket != null) {
                     socket.close();
                  }
               } catch (IOException e) {
                  // closing is best effort
               }

               // The flag is cleared even when closing failed or the socket was null.
               channel.streamOpen = false;
            }
         } catch (AuthException e) {
            // stream setup failures are ignored
         }
         return;
      }
      }
   }

   @Override
   public final void close() {
      switch(this.mode) {
      case 0: {
         PtpConnection channel = this.channel;
         // Disconnects only when the main socket is open, so close before it opens does nothing.
         if(channel.mainOpen) {
            channel.disconnect();
         }
         return;
      }
      default: {
         PtpConnection channel = this.channel;
         if(channel.mainOpen) {
            channel.disconnect();
         }
         return;
      }
      }
   }
}
