/*
 * Keeps two lists of binding objects, one to send and one to receive, and passes them to the
 * device binding in batches. sendSubscription() first copies each object's text-element value into
 * its numeric or string data. Both directions then go through the same path: sortMAC groups the
 * objects by MAC address, with objects that have no MAC last, sortSourceType splits each group by
 * source type, and send cuts each bucket into packs and calls sendData or receiveData on the
 * pack's first object. For receiving, the callback built in receiveSubscription() matches incoming
 * values back to objects by source type, MAC and index, and writes them into their text elements.
 */
package main.service;

import info.jalralor.mega.net.MacAddress;

import java.util.ArrayList;
import java.util.List;

import main.W;

import w.service.impose.Binding;
import w.service.impose.iron.BindingObject;

public class BroadcastingSubscription
   {
   /**
    * Gives the device id used for every send and receive, the device's own MAC for matching
    * objects without a MAC, and the error message channel.
    */
   private W w;

   // Список Биндинг Обьектов на отправку send
   public List<BindingObject> sendSubscription = new ArrayList<>();   // Список на отправку send
   // Список Биндинг Обьектов на получение receive
   public List<BindingObject> receiveSubscription = new ArrayList<>();    // Список на подписку

   public BroadcastingSubscription(W w){
      this.w = w;
   }

         // Отправка и подписка данных
         /** Отправка подписанных данных*/
         public void sendSubscription()
                            {
           // Заносим данные в пачки bindingObject
           for (BindingObject bo : sendSubscription){
                                       // Отправка числовых данных
                                       if (bo.isInteger())
                                          {
                                             try
                                                {
                                                   // findIndex finds where this object's element sits
                                                   // in its text holder. If parsing fails, dataNum
                                                   // keeps its old value, an error message is sent, and
                                                   // the object is still sent with that old value.
                                                   bo.setDataNum(Integer.parseInt(bo.text.getText(findIndex(bo))));
                                                }  catch (NumberFormatException nfe)
                                                {
                                                   w.onErrorMessage.sendErr("\u0412 \u043f\u043e\u043b\u0435 \u0434\u043b\u044f \u0447\u0438\u0441\u0435\u043b \u0435\u0441\u0442\u044c \u043d\u0435\u0434\u043e\u043f\u0443\u0441\u0442\u0438\u043c\u044b\u0435 \u0441\u0438\u043c\u0432\u043e\u043b\u044b");
                                                }
                                          }
                                          // Отправка строковых данных
                                          else
                                          bo.setDataString(bo.text.getText(findIndex(bo)));
                                       } // for (BindingObject... для Send
           // The true flag makes send call sendData. onReceive is null because nothing is received
           // here.
           sortMAC(sendSubscription, true, null);
                        }
        /** Подписка на данные*/
        public void receiveSubscription()
           {
              // Функция после получения данных по подписке
              Binding.OnReceive onReceive = (macAddress, index, dataNum, indexStr, dataString, formatStr, sourceType) ->
                 {
                    for (BindingObject bo : receiveSubscription)
                       {
                          // An object with no MAC matches data from this device's own MAC
                          // (w.deviceId). An object with a MAC matches only data from that MAC.
                          // The source type must match in both cases.
                          if (bo.sourceType.equals(sourceType) && ((bo.macAddress == null && w.deviceId.getMacAddress().equals(macAddress)) || (bo.macAddress != null && bo.macAddress.equals(macAddress))))
                             {
                                findAndSet(bo, index, dataNum, indexStr, dataString, formatStr);
                             }
                       }
                 };
              // The false flag makes send register onReceive through receiveData for every pack,
              // so the callback above is only called later, when data arrives.
              sortMAC(receiveSubscription, false, onReceive);
           }
           /** Искать bo и при нахождении - вывести данные*/
           private void findAndSet(BindingObject bo, short[] shortIndex, int[] dataNum, byte[] byteIndex, String[] dataString, byte[] formatStr)
              {
                 // Определяем короткий или обычный байт
                 if (shortIndex == null && byteIndex == null)
                    return;

                 // The short indices are used when present. Otherwise the byte indices are used,
                 // masked with 0xFF so they read as 0 to 255. For example, byte -1 becomes 255,
                 // which undoes the byte cast made in send.
                 int[] index = new int[shortIndex == null ? byteIndex.length  : shortIndex.length];
                 for (int i = 0; i < index.length; i++)
                    index[i] = shortIndex == null ? byteIndex[i] & 0xFF : shortIndex[i];

                 for (int i = 0; i < index.length; i++)
                    {
                       // Only the first position whose index equals bo.index is applied. dataNum,
                       // dataString and formatStr are read at that same position.
                       if (bo.index == index[i])
                          {
                             // Если целочисленные данные
                             if(bo.isInteger())
                                {
                                   bo.dataNum = dataNum[i];
                                   bo.text.setText(findIndex(bo), String.valueOf(dataNum[i]));
                                }
                                // Если строковые данные
                                else
                                {
                                   // formatStr may be null, and then the object keeps its previous
                                   // format.
                                   if (formatStr != null)
                                      bo.formatStr = formatStr[i];
                                   bo.dataString = dataString[i];
                                   bo.text.setText(findIndex(bo), dataString[i]);
                                }
                             return;
                          }
                    }
              }
           /** Искать индекс BindingObject в списке bindingTextObject*/
           private int findIndex(BindingObject bo){
                 // If no element equals clkElement, the loop runs to the end and returns
                 // object.size().
                 int index = 0;
                 for (;index < bo.text.object.size(); index++)
                    if (bo.text.object.get(index).equals(bo.clkElement))
                       {
                          break;
                       }

                 return index;
              }
           /** Отсортировать список bo по MAC адресу*/
           private void sortMAC(List<BindingObject> subscription, boolean set, Binding.OnReceive onReceive)
              {
                 // Collects the distinct MACs in first-seen order, comparing with equals. Objects
                 // with no MAC are left out here.
                 ArrayList<MacAddress> macAddressesSales = new ArrayList<>();
                 boolean no_findMac;
                 for (BindingObject bo : subscription) if (bo.macAddress != null)
                    {
                       no_findMac = true;
                       for (MacAddress ma : macAddressesSales)
                          if (bo.macAddress.equals(ma)){
                             no_findMac = false;
                          }
                       if (no_findMac)
                          macAddressesSales.add(bo.macAddress);
                    }

                 // Последний проход собирает bo без MAC адреса
                 for (int i = 0; i < macAddressesSales.size() + 1; i++)
                    {
                       // With two MACs A and B, there are three passes: 0 takes A's objects, 1
                       // takes B's objects, and 2 takes the objects with no MAC. Each pass builds
                       // a new list, so send can remove items from it without changing the
                       // subscription list.
                       ArrayList<BindingObject> boMass = new ArrayList<>();
                       for (BindingObject bo : subscription)
                          {
                             if (i == macAddressesSales.size())
                                {
                                   if (bo.macAddress == null)
                                      boMass.add(bo);
                                }
                             else
                                {
                                   if (bo.macAddress != null && bo.macAddress.equals(macAddressesSales.get(i)))
                                      boMass.add(bo);
                                }
                          }
                       sortSourceType(set, boMass, onReceive);
                    } // for (MaccAddressesSales)
              }
           /** Отсортировать список bo по типам */
           private void sortSourceType(boolean set, ArrayList<BindingObject> listBo, Binding.OnReceive onReceive)
              {
                 // One bucket per Binding.eSourceType constant, indexed by ordinal, so each pack
                 // sent holds a single source type.
                 ArrayList<BindingObject>[] boMass = new ArrayList[Binding.eSourceType.values().length];
                 for (int i = 0; i < boMass.length; i++)
                    boMass[i] = new ArrayList<>();

                 // Ведение учета eSourceType
                 for (BindingObject bo : listBo)
                    boMass[bo.sourceType.ordinal()].add(bo);

                 // Отправка данных по подписке
              for (ArrayList<BindingObject> stBO : boMass)
                    send(set, stBO, onReceive);
              } // sortSourceType(...
           /** Отсортированные данные Отправить/Получить*/
           private void send(boolean set, ArrayList<BindingObject> listBo, Binding.OnReceive onReceive)
              {
                 // sortSourceType passes every bucket, so empty ones are common and are skipped
                 // here.
                 if (listBo.size() == 0) return;

                 // The first object alone decides whether the whole bucket takes the numeric path
                 // or the string path.
                 if (listBo.get(0).isInteger())
                    do
                       {
                          // A pack holds at most data_sizePack() objects. For example, 7 objects
                          // with a pack size of 3 go out as packs of 3, 3 and 1 over three loop
                          // turns.
                          int size = listBo.size() < listBo.get(0).data_sizePack() ? listBo.size() : listBo.get(0).data_sizePack();
                          short[] index = new short[size];
                          int[] dataNum = new int[size];

                          for (int i = 0; i < size; i++)
                             {
                                index[i] = (short) listBo.get(i).index;
                                dataNum[i] = listBo.get(i).dataNum;
                             }

                          // The call is made on the pack's first object, but the index and data
                          // arrays carry every object in the pack.
                          if (set)
                             listBo.get(0).sendData(w.deviceId, Binding.slave, index, dataNum, null, null, null);
                          else
                          listBo.get(0).receiveData(w.deviceId, Binding.slave, onReceive, index, null);


                          // The sent entries are removed from the highest index down, so the
                          // earlier positions stay valid while the list shrinks.
                          for (int i = size - 1; i >= 0; i--)
                             listBo.remove(i);
                       } while (listBo.size() != 0);
                 else
                    do
                       {
                          int size = listBo.size() < listBo.get(0).data_sizePack() ? listBo.size() : listBo.get(0).data_sizePack();
                          // A single string object is sent or registered with no index or data
                          // arrays, and only that one object is removed.
                          if (size == 1)
                             {
                                if (set)
                                   listBo.get(0).sendData(w.deviceId, Binding.slave, null, null, null, null, null);
                                else

                                listBo.get(0).receiveData(w.deviceId, Binding.slave, onReceive, null, null);
                                listBo.remove(0);
                             }
                             else
                             {
                                // The indices are cast to byte here. Values above 127 become
                                // negative, and findAndSet turns them back with & 0xFF.
                                byte[] index = new byte[size];
                                byte[] formatStr = new byte[size];
                                String[] dataString = new String[size];

                                for (int i = 0; i < size; i++)
                                   {
                                      index[i] = (byte) listBo.get(i).index;
                                      formatStr[i] = (byte) listBo.get(i).formatStr;
                                      dataString[i] = listBo.get(i).dataString;
                                   }

                                if (set)
                                   listBo.get(0).sendData(w.deviceId, Binding.slave, null, null, index, formatStr, dataString);
                                else

                                   listBo.get(0).receiveData(w.deviceId, Binding.slave, onReceive,null, index);


                                for (int i = size - 1; i >= 0; i--)
                                   listBo.remove(i);
                             } // else for !="short"
                       } while (listBo.size() != 0);
              }// send (string short[] short[] ...
         }
