/*
 * Saves and loads a per-device XML layout of W's panes. Each XML file has a companion ".key" file
 * holding the string that sha_256 produces for it. get() scans the working directory for a file
 * whose key matches and whose root MAC attribute equals the device's MAC, then rebuilds the panes
 * from it. If no file loads, get() starts a download from the board. getData receives the board
 * data chunk by chunk, saves it with its key, and calls get() again. create() writes the current
 * panes and their key. loadTablo, tabloData and tabloAddr are shared between get() and the getData
 * callbacks.
 */
package main.service;

import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.net.UserDataPacket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import main.W;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** Параметры записи */
public class ServiceConfiguration
   {
      /**
       * Prevents starting a second board download while one is running. It becomes true again
       * after a complete download is saved, or when saving it fails.
       */
      public boolean loadTablo = true;              // признак включения загрузки данных с табло
      /**
       * Collects the chunks of one download. It is reset each time get() starts a new download.
       */
      private ByteArrayOutputStream tabloData = new ByteArrayOutputStream(); // данные с табло
      /**
       * The offset the next accepted packet must carry. Packets with any other offset are dropped.
       */
      private int tabloAddr = 0;                    // адрес ожидаемой части данных с табло
      /**
       * The constants before MAX are the root attributes, in order. MAX's ordinal (1) is the
       * number of values create() requires in config.
       */
      public enum configString
         {
            MAC,
            MAX
         }

      /** Считывание настроечного файла */
      public boolean get(DeviceId deviceId, W w)
         {
            w.clearAll();
            boolean result = false;
            File file = new File(".");
            // Every entry is tried, including directories and the .key files themselves. If an
            // entry has no readable "<name>.key" companion, an exception is thrown and caught, and
            // the loop moves on.
            File[] files = file.listFiles();// получаем все элементы в папках вместе с файлами
            if (files == null) return false;

            for (File f : files)
               if (f != null && f.exists())
                  {
                     try
                        {
                           /** Проверка целостности файла настроек*/
                           FileInputStream fin = new FileInputStream(f.getAbsolutePath() + ".key");
                           // The buffer is sized from available(), and the whole key file content
                           // must equal the sha_256 string of f.
                           byte[] buffer = new byte[fin.available()];
                           fin.read(buffer, 0, fin.available());
                           fin.close();
                           String content = new String(buffer, 0, buffer.length, "UTF-8");
                           if (!content.equals(sha_256(f)))     // контрольная сумма не совпала
                              {
                                 continue;
                              }

                           /** Разбираем файл настроек*/
                           DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                           // The parser rejects any document that has a DOCTYPE declaration.
                           dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                           Document doc = dbf.newDocumentBuilder().parse(f);
                           Element root = doc.getDocumentElement();
                           // The file is only used when its root attribute "MAC" equals the device
                           // MAC's toString(), which is the form create() is expected to store.
                           if (!root.getAttribute(configString.MAC.toString()).equals(deviceId.getMacAddress().toString())) continue;

                           result = true;

                           /** Чистим все панели (удаляем всё)*/
                           w.wPane.clkElement = 0;
                           w.wText.clkElement = 0;
                           for (int i = 0; i < w.wPane.size(); i++)
                              w.wPane.operationInPane.delInPane(null, i);
                           w.wPane.clear();
                           w.wText.clear();

                           /** Добавляем всё согласно xml*/
                           NodeList panes = root.getChildNodes();
                           for (int i = 0; i < panes.getLength(); i++)
                              {
                                 // Child nodes of every type, including whitespace text nodes, are
                                 // passed to wPane.getElement.
                                 w.wPane.getElement(panes.item(i), w);
                              }
                           // The first file that passes both checks ends the scan. listFiles()
                           // gives no fixed order.
                           break;
                        } catch (ParserConfigurationException | SAXException | NoSuchAlgorithmException | IOException ignored)
                        {
                           result = false;
                        }
                  }
            if (!result && loadTablo)
               {
                  // считываем данные с табло
                  loadTablo = false;
                  tabloData.reset();
                  tabloAddr = 0;
                  // The request starts at offset 0. Each answer arrives in getData, which asks for
                  // the following chunk itself.
                  Client.getInstance().getUserData(deviceId, 0, p -> getData(p, w), null);
               }
            // The error is reported even when a download has just started, because result reflects
            // only the local files.
            if (!result)
               w.onErrorMessage.sendErr("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430 \u0434\u0430\u043d\u043d\u044b\u0445 \u043e \u0442\u0430\u0431\u043b\u043e \u043d\u0435 \u0443\u0434\u0430\u043b\u0430\u0441\u044c");

            return result;
         }

      public boolean create(String filename, String[] config, W w)
         {
            boolean result = false;
            try
               {
                  /**Заполняем конфигурационный файл*/
                  DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                  factory.setNamespaceAware(true);
                  Document doc = factory.newDocumentBuilder().newDocument();
                  Element conf = doc.createElement("configuration");
                  doc.appendChild(conf);

                  /** Заносим корневые атрибуты */
                  if (config.length == configString.MAX.ordinal())
                     for (int i = 0; i < config.length; i++)
                        conf.setAttribute(configString.values()[i].toString(), config[i]);
                  else
                     return false;

                  /** Заносим дочерние элементы */
                  w.wPane.clkElement = 0;
                  w.wText.clkElement = 0;
                  // setElement writes the pane at wPane.clkElement, and this loop moves that
                  // cursor through every pane.
                  while (w.wPane.clkElement < w.wPane.size())
                     {
                        w.wPane.setElement(doc, conf, w);
                        w.wPane.clkElement++;
                     }
                  /**Сохраняем xml*/
                  File file = new File(filename);
                  Transformer transformer = TransformerFactory.newInstance().newTransformer();
                  transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                  transformer.transform(new DOMSource(doc), new StreamResult(file));

                  /** Создаём файл проверки и пишем в него контрольную сумму */
                  FileWriter save = new FileWriter(filename + ".key", false);
                  // The key is computed from the written file, so it covers the exact bytes that
                  // get() will check.
                  save.append(sha_256(file));
                  save.close();

                  result = true;
               } catch (NoSuchAlgorithmException | IOException | ParserConfigurationException | TransformerException ignored)
               {
                  result = false;
               }
            return result;
         }

      /** Принимаем данные с  табло по частям*/
      private void getData(UserDataPacket p, W w)
         {
            if (p.getSize() == 0)
               return;
            // A packet is only accepted when its offset equals tabloAddr and lies inside the total
            // size.
            if (p.getAddr() != tabloAddr || p.getAddr() < 0 || p.getAddr() >= p.getSize())
               return;
            byte[] data = p.getData();
            if (data == null)
               return;

            // получаем выборку нужной длинны
            int size = p.getSize() - p.getAddr();
            // Chunks are 1024 bytes. For a 2500-byte total, offsets 0 and 1024 take whole packets
            // and offset 2048 takes 452 bytes.
            tabloData.write(data, 0, size > UserDataPacket.DATA_SIZE ? data.length : Math.min(size, data.length));

            // For a 2500-byte total, 0+1024 and 1024+1024 are below 2500, so the chunks at 1024
            // and 2048 are requested. 2048+1024=3072 is not below 2500, so the data is saved.
            if (p.getAddr() + UserDataPacket.DATA_SIZE < p.getSize())
               {
                  tabloAddr += UserDataPacket.DATA_SIZE;
                  Client.getInstance().getUserData(w.deviceId, p.getAddr() + UserDataPacket.DATA_SIZE, pak -> getData(pak, w), null);
               }
            else
               try
                  {
                     // сохраняем принятые данные в *.xml
                     String namefile = w.deviceId.getMacAddress().toString().replace(":", "-") + "_load.xml";
                     // Colons in the MAC become dashes in the file name. The file lands in the
                     // working directory, where get() scans.
                     FileOutputStream out = new FileOutputStream(namefile, false);
                     out.write(tabloData.toByteArray());
                     out.close();

                     // записываем данные с проверкой
                     FileWriter save = new FileWriter(namefile + ".key", false);
                     save.append((sha_256(new File(namefile))));
                     save.close();

                     // загрузка завершена
                     w.onErrorMessage.sendErr("\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f \u0441 \u0442\u0430\u0431\u043b\u043e \u0437\u0430\u0433\u0440\u0443\u0436\u0435\u043d\u0430!");
                     // считываем данные согласно новому файлу
                     get(w.deviceId, w);
                     // Reset only after re-reading, so a new file that fails to load is not
                     // downloaded again.
                     loadTablo = true;
                  } catch (NoSuchAlgorithmException | IOException e)
                  {
                     // A failed write is shown, and the next get() downloads again.
                     loadTablo = true;
                     w.onErrorMessage.sendErr(e.getMessage());
                  }
         }

      /**
       * Hashes the file with SHA-256, reading it in 1024-byte blocks. The output is not plain hex:
       * each byte's two hex digits are followed by the decimal value of a counter that starts at 2
       * and grows by 3 per byte.
       */
      private String sha_256(File f) throws NoSuchAlgorithmException, IOException
         {
            StringBuilder sb = new StringBuilder();
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            FileInputStream fis = new FileInputStream(f);
            byte[] dataBytes = new byte[1024];

            int nread;
            while ((nread = fis.read(dataBytes)) > 0)
               md.update(dataBytes, 0, nread);
            fis.close();

            byte[] mdbytes = md.digest();

            int add = 2;
            /** Каждый байт в hex с добавочным числом */
            for (byte mdbyte : mdbytes)
               {
                  // For a first byte 0x0a with add=2, "10a" plus "2" gives "10a2", and
                  // substring(1) gives "0a2". A next byte 0xff with add=5 gives "ff5".
                  sb.append((Integer
                   .toString((mdbyte & 0xff) + 0x100, 16) + add).substring(1));
                  add += 3;
               }

            return sb.toString();

         }

   }
